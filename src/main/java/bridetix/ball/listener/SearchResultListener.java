/*
 * Called by SearchResultAdapter with the result whose accept button was clicked.
 */
package bridetix.ball.listener;

import bridetix.ball.model.SearchResult;

public interface SearchResultListener {
    void onSelected(SearchResult result);
}

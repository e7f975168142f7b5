/*
 * Fills a list view with search results, each row showing a nickname, a bet coin amount and an
 * accept button. getView reuses recycled rows through a holder kept in the row's tag. A click on a
 * row's button passes that row's SearchResult to the SearchResultListener given to the
 * constructor; a null listener makes clicks do nothing.
 */
package bridetix.ball.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bridetix.ball.R;
import bridetix.ball.listener.SearchResultListener;
import bridetix.ball.model.SearchResult;

import java.util.ArrayList;

public class SearchResultAdapter extends ArrayAdapter<SearchResult> {

    private AppCompatActivity activity;
    private ArrayList<SearchResult> searchResults;
    private SearchResultListener listener;

    public SearchResultAdapter(AppCompatActivity activity, int textViewResourceId, ArrayList<SearchResult> objects, SearchResultListener listener) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        this.searchResults = objects;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchResultHolder holder;

        // A fresh row is inflated, and its views are looked up only once; the holder is stored in
        // the tag so that reusing the row skips findViewById.
        if(convertView == null){
            convertView=this.activity.getLayoutInflater().inflate(R.layout.item_search, null);
            holder = new SearchResultHolder();
            holder.nicknameView= convertView.findViewById(R.id.tvDate);
            holder.coinView= convertView.findViewById(R.id.tvCoin);
            holder.acceptButton = convertView.findViewById(R.id.btnAccept);

            convertView.setTag(holder);
        }
        else{
            holder=(SearchResultHolder)convertView.getTag();
        }

        // Captured as final so the click handler refers to the result for this position.
        final SearchResult result = searchResults.get(position);

        holder.nicknameView.setText(result.getNickname());
        holder.coinView.setText(String.valueOf(result.getBet_coin()));

        // Set again on every bind, which replaces the handler left from the row's earlier
        // position; without this a recycled row would report the wrong result.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onSelected(result);
                }
            }
        });

        return convertView;

    }

    class SearchResultHolder {
        public TextView nicknameView,coinView;
        public Button acceptButton;
    }
}

package com.bumptech.glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Glide's Registry (a plain image loader): holds the ModelLoaders registered per model class. */
public class Registry {
    private final Map<Class<?>, ModelLoader<?, ?>> loaders = new LinkedHashMap<>();

    public <M, D> Registry append(Class<M> modelClass, Class<D> dataClass, ModelLoaderFactory<M, D> factory) {
        loaders.put(modelClass, factory.build(null));
        return this;
    }

    /** The first loader whose model class takes the model and that handles it, or null. */
    @SuppressWarnings("unchecked")
    ModelLoader<Object, ?> find(Object model) {
        for (Map.Entry<Class<?>, ModelLoader<?, ?>> e : loaders.entrySet()) {
            ModelLoader<Object, ?> l = (ModelLoader<Object, ?>) e.getValue();
            if (e.getKey().isInstance(model) && l.handles(model)) return l;
        }
        return null;
    }
}

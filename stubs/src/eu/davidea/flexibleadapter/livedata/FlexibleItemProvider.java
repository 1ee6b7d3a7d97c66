/*
 * Stand-in for eu.davidea:flexible-adapter-livedata (not served): maps each model of a list to an
 * adapter item through the caller's factory.
 */
package eu.davidea.flexibleadapter.livedata;

import java.util.ArrayList;
import java.util.List;

public class FlexibleItemProvider<Model, Item> {

    public interface Factory<Model, Item> {
        Item create(Model model);
    }

    private final Factory<Model, Item> factory;

    private FlexibleItemProvider(Factory<Model, Item> factory) {
        this.factory = factory;
    }

    public static <Model, Item> FlexibleItemProvider<Model, Item> with(Factory<Model, Item> factory) {
        return new FlexibleItemProvider<>(factory);
    }

    /** A null list gives an empty one. */
    public List<Item> from(List<Model> models) {
        List<Item> items = new ArrayList<>();
        if (models != null) {
            for (Model model : models) {
                items.add(factory.create(model));
            }
        }
        return items;
    }
}

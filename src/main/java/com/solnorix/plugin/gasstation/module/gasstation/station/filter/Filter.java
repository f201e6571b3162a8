/*
 * Holds one station-list filter as Gson reads it, with the user's current choice kept both as a
 * code (chosenValue) and as bar text (display). choose marks the given Choice object and sets both
 * fields together, and getChosenItemIndex maps chosenValue back to a position. copyFilter makes a
 * copy with new Choice objects, while data is shared by reference. The nested factory, attached
 * through @JsonAdapter, decides between the plain and the combined shape when reading JSON and
 * when writing it.
 */
package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One filter of the station list: type 1 is a choice list, type 2 the region/range filter.
 * chosenValue is the code of the chosen choice, display the text shown on the bar, data the chosen
 * Choice or Region. A filter that carries sub-filters ("filters") is read as a CombineFilter.
 */
@JsonAdapter(Filter.SubtypeFactory.class)
public class Filter {
    public String key;
    public String name;
    public int type;
    public List<Choice> choices;
    public String chosenValue;
    public String display;
    /**
     * Transient like arrowUp and Choice.isChosen, so Gson neither reads nor writes it; it exists
     * only in memory and copyFilter passes the same object on.
     */
    public transient Object data;
    /**
     * The bar tab's arrow state; copyFilter leaves it as it was, so a filter made by the copy
     * constructor starts with false.
     */
    private transient boolean arrowUp;

    public Filter() {
    }

    public Filter(Filter src) {
        copyFilter(src);
    }

    /**
     * Copies every field; the choices are copied one by one, so the copy can be edited alone.
     */
    public void copyFilter(Filter src) {
        key = src.key;
        name = src.name;
        type = src.type;
        chosenValue = src.chosenValue;
        display = src.display;
        data = src.data;
        if (src.choices == null) {
            choices = null;
            return;
        }
        choices = new ArrayList<>(src.choices.size());
        for (Choice c : src.choices) {
            choices.add(new Choice(c));
        }
    }

    /**
     * A null choice goes back to no choice: the filter then shows its name.
     */
    public void choose(Choice choice) {
        if (choices != null) {
            for (Choice c : choices) {
                // Compared by reference: a Choice taken from another filter or copy marks nothing,
                // yet chosenValue and display below still take its code and name.
                c.isChosen = c == choice;
            }
        }
        chosenValue = choice == null ? null : choice.code;
        display = choice == null ? name : choice.name;
    }

    public Choice getChoice(int index) {
        // Null when there is no list or the index is out of range; for example, index 3 of a
        // 3-choice list gives null.
        return choices == null || index < 0 || index >= choices.size() ? null : choices.get(index);
    }

    /**
     * -1 when no choice has the chosen value.
     */
    public int getChosenItemIndex() {
        if (choices == null || chosenValue == null) {
            return -1;
        }
        for (int i = 0; i < choices.size(); i++) {
            // The first match wins when two choices share a code; a choice with a null code never
            // matches.
            if (chosenValue.equals(choices.get(i).code)) {
                return i;
            }
        }
        return -1;
    }

    public List<String> getChoicesDisplayList() {
        List<String> names = new ArrayList<>();
        if (choices != null) {
            for (Choice c : choices) {
                names.add(c.name);
            }
        }
        return names;
    }

    public boolean isArrowUp() {
        return arrowUp;
    }

    public void setArrowUp(boolean arrowUp) {
        this.arrowUp = arrowUp;
    }

    public static class Choice {
        public String code;
        public String name;
        public boolean defaultValue;
        public transient boolean isChosen;

        public Choice() {
        }

        Choice(Choice src) {
            code = src.code;
            name = src.name;
            defaultValue = src.defaultValue;
            isChosen = src.isChosen;
        }

        public boolean isDefaultValue() {
            return defaultValue;
        }
    }

    static class SubtypeFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // The Filter adapter Gson would build without this factory, so plain reads and writes
            // do not loop back into this one.
            final TypeAdapter<Filter> plain = gson.getDelegateAdapter(this, TypeToken.get(Filter.class));
            final TypeAdapter<CombineFilter> combine = gson.getAdapter(CombineFilter.class);
            final TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
            return (TypeAdapter<T>) new TypeAdapter<Filter>() {
                @Override
                public void write(JsonWriter out, Filter value) throws IOException {
                    // A CombineFilter goes through its own adapter so that its filters list is
                    // written; any other Filter, OilCardFilter included, is written by the Filter
                    // adapter.
                    if (value instanceof CombineFilter) {
                        combine.write(out, (CombineFilter) value);
                    } else {
                        plain.write(out, value);
                    }
                }

                @Override
                public Filter read(JsonReader in) throws IOException {
                    // The whole value is read into a tree first, because the stream can't be
                    // rewound after its keys are inspected. Any object that has a filters key,
                    // even with a null or empty value, becomes a CombineFilter; everything else
                    // goes to the plain adapter, so reading never yields an OilCardFilter.
                    JsonElement json = tree.read(in);
                    return json.isJsonObject() && json.getAsJsonObject().has("filters")
                            ? combine.fromJsonTree(json) : plain.fromJsonTree(json);
                }
            };
        }
    }
}

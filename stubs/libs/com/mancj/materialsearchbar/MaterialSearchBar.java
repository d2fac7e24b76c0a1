/*
 * Stand-in for com.mancj's MaterialSearchBar (the library is served by no registry here): written
 * from the app's calls. A search field with a navigation/back button, a speech button and a
 * search button; confirmed texts are kept as the last suggestions, listed under the field.
 */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialSearchBar extends LinearLayout {

    public static final int BUTTON_SPEECH = 1;
    public static final int BUTTON_NAVIGATION = 2;
    public static final int BUTTON_BACK = 3;

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private final EditText field;
    private final Button navigation;
    private final Button speech;
    private final ListView suggestionsList;
    private final List<String> suggestions = new ArrayList<>();
    private OnSearchActionListener listener;
    private boolean searchEnabled;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        // The buttons in this stub are plain Buttons labelled with words, where the library shows
        // icons.
        navigation = button(context, "Menu");
        field = new EditText(context);
        field.setHint("Cari");
        field.setSingleLine(true);
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        speech = button(context, "Suara");
        speech.setVisibility(GONE);
        Button search = button(context, "Cari");
        bar.addView(navigation);
        bar.addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(speech);
        bar.addView(search);
        addView(bar);
        suggestionsList = new ListView(context);
        suggestionsList.setVisibility(GONE);
        addView(suggestionsList);

        navigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click(searchEnabled ? BUTTON_BACK : BUTTON_NAVIGATION);
            }
        });
        speech.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click(BUTTON_SPEECH);
            }
        });
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                confirm();
                return true;
            }
        });
        suggestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setText(suggestions.get(position));
                confirm();
            }
        });
    }

    private static Button button(Context context, String word) {
        Button button = new Button(context);
        button.setText(word);
        return button;
    }

    private void click(int buttonCode) {
        if (listener != null) {
            listener.onButtonClicked(buttonCode);
        }
    }

    private void confirm() {
        String text = getText();
        suggestions.remove(text);
        suggestions.add(0, text);
        if (isSuggestionsVisible()) {
            showSuggestionsList();
        }
        if (listener != null) {
            listener.onSearchConfirmed(text);
        }
    }

    public void setOnSearchActionListener(OnSearchActionListener onSearchActionListener) {
        listener = onSearchActionListener;
    }

    public void setSpeechMode(boolean speechMode) {
        speech.setVisibility(speechMode ? VISIBLE : GONE);
    }

    public void enableSearch() {
        setSearchEnabled(true);
        field.requestFocus();
    }

    public void disableSearch() {
        setSearchEnabled(false);
        field.clearFocus();
    }

    private void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
        navigation.setText(enabled ? "Kembali" : "Menu");
        if (listener != null) {
            listener.onSearchStateChanged(enabled);
        }
    }

    public void setCardViewElevation(int elevation) {
        setElevation(elevation);
    }

    public void showSuggestionsList() {
        suggestionsList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, suggestions));
        suggestionsList.setVisibility(VISIBLE);
    }

    public boolean isSuggestionsVisible() {
        return suggestionsList.getVisibility() == VISIBLE;
    }

    public void setLastSuggestions(List suggestions) {
        List<String> copy = new ArrayList<>();
        for (Object suggestion : suggestions) {
            copy.add(String.valueOf(suggestion));
        }
        this.suggestions.clear();
        this.suggestions.addAll(copy);
    }

    public List getLastSuggestions() {
        return suggestions;
    }

    public void addTextChangeListener(TextWatcher textWatcher) {
        field.addTextChangedListener(textWatcher);
    }

    public String getText() {
        return field.getText().toString();
    }

    public void setText(String text) {
        field.setText(text);
    }
}

/*
 * Gives one text input per hint string. Typing into an input replaces the animation text that
 * equals that hint, through one TextDelegate shared by every row. On each change the typed text is
 * set on the delegate. Both the LottieAnimationView and the LottieDrawable then get a font
 * delegate that loads TTF files from a folder built from the activity's "filepath" and "code"
 * intent extras, and the delegate is applied to both again. hintInput is a single field repointed
 * at a row's input during creation and binding, so it refers only to the most recently handled
 * row.
 */
package com.bellaren.shortly.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.google.android.material.textfield.TextInputEditText;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

import java.util.List;

public class TextInputAdapter extends RecyclerView.Adapter<TextInputAdapter.TextViewHolder> {
    Activity activity;
    /**
     * Each string is both a row's hint and the animation text that the row's input replaces.
     */
    List<String> hints;
    private TextInputEditText hintInput;
    LottieDrawable  drawable;

    LottieAnimationView animation;
    /**
     * Shared by all rows, so each row's replacement is added to the same delegate, keyed by its
     * hint.
     */
    private final TextDelegate textDelegate;

    public class TextViewHolder extends RecyclerView.ViewHolder {


        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            bindInput(itemView);


        }


    }

    /**
     * Points the shared field at the given row's input; binding calls it with the holder passed
     * in, so each row gets its own hint and watcher.
     */
    private void bindInput(View itemView) {
        hintInput = itemView.findViewById(R.id.textchangeinput);
    }

    public TextInputAdapter(Activity activity, List<String> hints, LottieAnimationView animationView, LottieDrawable drawable ) {
        this.activity = activity;
        this.hints = hints;
        this.animation = animationView;
        this.drawable = drawable;
        // The delegate is tied to the animation view passed in.
        this.textDelegate = new TextDelegate(animation);
    }

    @Override
    public int getItemCount() {
        return hints.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {

        // Repointing the shared field at this holder's input first makes the lines below act on
        // this row.
        bindInput(holder.itemView);
        hintInput.setHint(hints.get(position));
        // The watcher of an earlier bind is kept in the field's tag and removed, so a rebound
        // field writes only to the layer it now shows.
        if (hintInput.getTag() != null)
            hintInput.removeTextChangedListener((TextWatcher) hintInput.getTag());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replaces the animation text equal to this row's hint with whatever is typed now;
                // position is the value from bind time.
                textDelegate.setText(hints.get(position), s.toString());
                animation.setFontAssetDelegate(new FontAssetDelegate() {
                    @Override
                    public Typeface fetchFont(String s) {

                            // Builds the path as <filepath>/<code>/res/text/fonts/<fontName>.ttf,
                            // e.g. font "Title" under code "t1" becomes
                            // <filepath>/t1/res/text/fonts/Title.ttf.
                            return Typeface.createFromFile(activity.getIntent().getStringExtra("filepath")+"/"+activity.getIntent().getStringExtra("code")+"/res/text/fonts/"+s+".ttf");

                    }
                });
                // The drawable gets the same font lookup, so both renderings use the same font
                // files.
                drawable.setFontAssetDelegate(new FontAssetDelegate() {
                    @Override
                    public Typeface fetchFont(String s) {

                            return Typeface.createFromFile(activity.getIntent().getStringExtra("filepath")+"/"+activity.getIntent().getStringExtra("code")+"/res/text/fonts/"+s+".ttf");

                    }
                });
                // The same delegate goes to both the drawable and the view, so the two show the
                // same text.
                drawable.setTextDelegate(textDelegate);
                animation.setTextDelegate(textDelegate);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The tag keeps this watcher so the next bind of this field can remove it.
        hintInput.setTag(watcher);
        hintInput.addTextChangedListener(watcher);

    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_template_text, parent, false));
    }

}

package com.aldano.component.wigets.view.fiftyshadesof;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import effect.ImageViewEffect;
import effect.TextViewEffect;
import effect.ViewEffect;

import java.util.HashMap;

/**
 * Collects TextView and ImageView effects for a view tree and applies or restores them together.
 */
public class FiftyShadesOf {


    public final Context context;
    /**
     * Keyed by view, so including the same view twice replaces its earlier effect rather than
     * adding a second one.
     */
    public HashMap<View, ViewEffect> effects;
    public boolean applied;

    public boolean enabled = true;
    public float intensity = 0;


    public FiftyShadesOf(Context context) {
        this.context = context;
        effects = new HashMap<>();
    }

    /**
     * Check a view and add the effect (if available). If the View is a ViewGroup it will loop
     * over all it's children and add the effects (if available).
     *
     * @param view the view
     */
    public final void addViewEffects(View view) {
        // TextView is checked before ImageView and ViewGroup; a view that is neither and has no
        // children gets no effect.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            effects.put(view, new TextViewEffect(textView));
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            effects.put(view, new ImageViewEffect(imageView));
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // Recurses into children only; the ViewGroup itself never gets an effect.
            for (int i = 0, n = vg.getChildCount(); i < n; i++) {
                addViewEffects(vg.getChildAt(i));
            }
        }
    }

    /**
     * Create a new instance of {@link FiftyShadesOf}.
     *
     * @param context the context used to look up views by id
     * @return a new instance of {@link FiftyShadesOf}
     */
    public static FiftyShadesOf with(Context context) {
        return new FiftyShadesOf(context);
    }


    /**
     * Exclude a {@link View} from the effects.
     *
     * @param view the {@link View views} that will be removed from the effects
     * @return the same instance of {@link FiftyShadesOf}, for chained calls
     */
    public FiftyShadesOf exclude(View... view) {
        for (View vv : view) {
            // Only removes entries already collected, so exclude must follow include calls to have
            // any effect.
            effects.remove(vv);
        }
        return this;
    }

    /**
     * Add an array of id of {@link View} elements to the effects. Only works when the context
     * is an {@link Activity}.
     *
     * @param ids the ids of the {@link View} elements that will have an effect
     * @return the same instance of {@link FiftyShadesOf}, for chained calls
     */
    public FiftyShadesOf includeIds(int... ids) {
        if (context instanceof Activity) {
            View view;
            Activity act = (Activity) context;
            for (int id : ids) {
                // findViewById may return null for an id not in the layout; null matches none of
                // the checks in addViewEffects and is skipped.
                view = act.findViewById(id);
                addViewEffects(view);
            }
        }
        return this;
    }

    /**
     * Add a {@link View} to the effects.
     *
     * @param view the {@link View views} that will have an effect
     * @return the same instance of {@link FiftyShadesOf}, for chained calls
     */
    public FiftyShadesOf include(View... view) {
        for (View vv : view) {
            addViewEffects(vv);
        }
        return this;
    }

    /**
     * Apply the effects. A second call to this method will be ignored.
     *
     * @return the same instance of {@link FiftyShadesOf}, for chained calls
     */
    public FiftyShadesOf apply() {
        // Effects are all prepared before any state is set, and applied is raised in between, so a
        // repeated call does nothing until reset.
        if (!applied) {
            for (ViewEffect effect : effects.values()) {
                effect.prepare();
            }
            applied = true;

            // Apply the configured state to every prepared effect.
            for (ViewEffect effect : effects.values()) {
                // Uses the enabled and intensity values current at apply time; changing them later
                // does not update views already applied.
                effect.setState(enabled, intensity);
            }
        }
        return this;
    }

    /**
     * Reset the {@link View views} to the original state (if {@link FiftyShadesOf#apply()} was called)
     *
     * @return the same instance of {@link FiftyShadesOf}, for chained calls
     */
    public FiftyShadesOf reset() {
        // Without a prior apply there is nothing to restore, so reset is a no-op.
        if (applied) {
            for (ViewEffect effect : effects.values()) {
                effect.restore();
            }
            applied = false;
        }
        return this;
    }

    /**
     * Enable/disable the effects.
     *
     * @param enabled true to enable the effects, false otherwise
     * @return the same instance of {@link FiftyShadesOf}, for chained calls
     */
    public FiftyShadesOf setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Set the intensity of the effect.
     *
     * @param intensity the intensity of the effect
     * @return the same instance of {@link FiftyShadesOf}, for chained calls
     */
    public FiftyShadesOf setIntensity(float intensity) {
        this.intensity = intensity;
        return this;
    }
}

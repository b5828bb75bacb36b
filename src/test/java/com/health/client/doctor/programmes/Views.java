package com.health.client.doctor.programmes;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.client.doctor.R;

import java.util.ArrayList;
import java.util.List;

/** Finding views of a screen, for the programme tests. */
final class Views {

    private Views() {
    }

    /** The first visible view of this class (or a subclass) under root, depth first. */
    static <T extends View> T find(View root, Class<T> cls) {
        List<T> l = all(root, cls);
        return l.isEmpty() ? null : l.get(0);
    }

    static <T extends View> List<T> all(View root, Class<T> cls) {
        List<T> out = new ArrayList<T>();
        collect(root, cls, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (cls.isInstance(v)) out.add((T) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }

    /** The visible TextView under root showing exactly this text. */
    static TextView text(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            if (text.contentEquals(t.getText())) return t;
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Selects a tab of the patient's profile (PatientDataActivityNew), as a swipe does. */
    static void page(Activity profile, int index) {
        ((ViewPager) profile.findViewById(R.id.vp_content)).setCurrentItem(index);
    }
}

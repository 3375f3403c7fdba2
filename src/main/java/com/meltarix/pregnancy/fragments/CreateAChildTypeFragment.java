/*
 * Wizard step where the user chooses between tracking a pregnancy and tracking a child. Tapping a
 * row shows its checkmark and hides the other, records the type on the wizard interface and shows
 * the next button. The interface comes from the constructor, and onAttach then replaces it with
 * the host activity. This way both a step built by the wizard and one the system re-creates report
 * to the activity.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.activities.CreateAChildActivity;
import com.meltarix.pregnancy.interfaces.CreateAChildInterface;

public class CreateAChildTypeFragment extends Fragment {
    private CreateAChildInterface cInterface;

    /**
     * The system re-creates a step through this constructor after a rotation.
     */
    public CreateAChildTypeFragment() {
    }

    /**
     * onAttach overwrites this field with the host activity, so the activity must implement
     * CreateAChildInterface.
     */
    public CreateAChildTypeFragment(CreateAChildInterface cInterface) {
        this.cInterface = cInterface;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The wizard activity is the interface of each step, also of a step the system re-creates.
        cInterface = (CreateAChildInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_a_child_type_fragment, root, false);

        setClickFunctions(view);

        return view;
    }

    private void setClickFunctions(final View view) {
        view.findViewById(R.id.pregnancy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkmarks are toggled by hand, so after any tap exactly one of the two is
                // visible.
                view.findViewById(R.id.pregnancyCheckmark).setVisibility(View.VISIBLE);
                view.findViewById(R.id.childCheckmark).setVisibility(View.GONE);

                // Tapping a row again just repeats these calls with the same type.
                cInterface.setChildType(CreateAChildActivity.ChildType.Pregnancy);
                cInterface.showNextButton();
            }
        });

        view.findViewById(R.id.child).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.pregnancyCheckmark).setVisibility(View.GONE);
                view.findViewById(R.id.childCheckmark).setVisibility(View.VISIBLE);

                cInterface.setChildType(CreateAChildActivity.ChildType.Child);
                cInterface.showNextButton();
            }
        });
    }
}

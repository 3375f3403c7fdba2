package com.meltarix.pregnancy.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.activities.CreateAChildActivity;
import com.meltarix.pregnancy.interfaces.CreateAChildInterface;
import com.meltarix.pregnancy.utils.CalendarUtils;

import java.util.Calendar;

/**
 * The final wizard step shows the stored birth date. For a pregnancy this is the due date computed
 * in the date step.
 */
public class CreateAChildDoneFragment extends Fragment {
    private CreateAChildInterface cInterface;

    /**
     * The system re-creates a step through this constructor after a rotation.
     */
    public CreateAChildDoneFragment() {
    }

    public CreateAChildDoneFragment(CreateAChildInterface cInterface) {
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
        View view = inflater.inflate(R.layout.create_a_child_done_fragment, root, false);

        TextView title = (TextView)view.findViewById(R.id.title);
        TextView dateText = (TextView)view.findViewById(R.id.text);

        // Only the title depends on the type. The date line is the same for both.
        if(cInterface.getChildType() == CreateAChildActivity.ChildType.Child) {
            // user selected that a child's birthdate should be tracked so display it as such
            title.setText(R.string.your_childs_birthday_is);
        } else {
            // user selected that a pregnancy's due date should be tracked so display it as such
            title.setText(R.string.your_due_date_is);
        }

        Calendar birthDate = cInterface.getChild().getBirthDate();
        dateText.setText(CalendarUtils.toLongFullDisplayString(birthDate));

        return view;
    }
}

/*
 * Wizard step where the user picks a date that is stored as the birth date of the wizard's child.
 * For a pregnancy the date can be read as a due date, a last period or a conception date, and the
 * latter two are shifted forward by 40 or 38 weeks before they are stored. A date from the picker
 * dialog is checked against today. A valid date is shown, stored through calculateDueDate, and the
 * wizard's next button is shown. An invalid date raises a toast and falls back to today. Each
 * change of date type stores the current date again with that type's offset.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.activities.CreateAChildActivity;
import com.meltarix.pregnancy.interfaces.CreateAChildInterface;
import com.meltarix.pregnancy.utils.CalendarUtils;

import java.util.Calendar;
import java.util.Date;

public class CreateAChildDateFragment extends Fragment {
    /**
     * The selected date, with the month zero-based as in Calendar. The three fields are always
     * written together.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    private CreateAChildInterface cInterface;
    /**
     * Defaults to DueDate, so a picked date is stored unshifted until another type is tapped.
     * Child steps hide the type list and never leave this default.
     */
    private DateType dateType = DateType.DueDate;
    /**
     * Midnight of the current day, or null for a step made by the no-argument constructor.
     */
    private final Date today;
    private final CreateAChildActivity.ChildType childType;
    private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Built the same way as today, so the calendar year goes into the deprecated Date
            // constructor for both values and compareTo compares like with like.
            Date dateEntered = new Date(year, monthOfYear, dayOfMonth);

            // make sure entered date is valid
            if(validateEnteredDate(dateEntered)) {
                // set selected date for display
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDateDisplay(getView());

                // Stores the date on the child, shifted if the type calls for it.
                calculateDueDate();
                cInterface.showNextButton();
            } else {
                // notify user invalid date was entered
                int errorMessage = R.string.invalid_child_birthday;
                // A pregnancy date fails only as a due date, so only the due-date message applies
                // to it.
                if(childType == CreateAChildActivity.ChildType.Pregnancy) {
                    errorMessage = R.string.invalid_due_date;
                }

                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                // Falls back to today and stores that date. The next button is not shown on this
                // path.
                resetDate();
            }
        }
    };

    /**
     * The system re-creates a step through this constructor after a rotation, with no type or
     * date of its own.
     */
    public CreateAChildDateFragment() {
        // The date fields keep their zero defaults, and with childType null every type check in
        // this class is false.
        today = null;
        childType = null;
    }

    public CreateAChildDateFragment(CreateAChildInterface cInterface, CreateAChildActivity.ChildType childType) {
        this.cInterface = cInterface;

        // If the child has no birth date yet, the current Calendar is stored on it, so the child
        // always has a date before anything is picked.
        Calendar c = cInterface.getChild().getBirthDate();
        if(c == null) {
            c = Calendar.getInstance();
            cInterface.getChild().setBirthDate(c);
        }

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DATE);

        // today comes from the clock, also when the child already has a birth date from an
        // earlier pick.
        Calendar now = Calendar.getInstance();
        // Only year, month and day are kept, so a pick of today's date compares as equal rather
        // than as earlier.
        today = new Date(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));

        this.childType = childType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The wizard activity is the interface of each step, also of a step the system re-creates.
        cInterface = (CreateAChildInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_a_child_date_fragment, root, false);

        // A child's birthday has no date type, so the type choice is hidden and the prompt text is
        // replaced.
        if(childType == CreateAChildActivity.ChildType.Child) {
            view.findViewById(R.id.typeList).setVisibility(View.GONE);
            view.findViewById(R.id.typeTitle).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.text)).setText(R.string.enter_childs_birthday_to_track);
        }

        // The inflated view is passed in because getView() does not return it until onCreateView
        // has finished.
        updateDateDisplay(view);

        setClickFunctions(view);

        return view;
    }

    /**
     * Rebuilds the stored birth date from the selected fields. For example, a last period 10 weeks
     * ago becomes a due date 30 weeks ahead, and a conception 10 weeks ago becomes one 28 weeks
     * ahead. A due date is stored as picked.
     */
    private void calculateDueDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay);

        if(dateType == DateType.LastPeriod) {
            calendar.add(Calendar.WEEK_OF_YEAR, 40);
        } else if(dateType == DateType.Conceived) {
            calendar.add(Calendar.WEEK_OF_YEAR, 38);
        }

        cInterface.getChild().setBirthDate(calendar);
    }

    /**
     * A child's birthday may not be after today, and a pregnancy due date may not be before today.
     * Today passes both checks, and every other combination passes, including a null childType.
     */
    private boolean validateEnteredDate(Date dateEntered) {
        boolean validDate = true;

        if(childType == CreateAChildActivity.ChildType.Child) {
            // if user is entering a child's birthday then make sure they have not selected a future date
            if(dateEntered.compareTo(today) <= 0) {
                validDate = true;
            } else {
                validDate = false;
            }
        }

        if(childType == CreateAChildActivity.ChildType.Pregnancy && dateType == DateType.DueDate) {
            // make sure a past date is not entered
            if(dateEntered.compareTo(today) >= 0) {
                validDate = true;
            } else {
                validDate = false;
            }
        }

        return validDate;
    }

    /**
     * Relies on getView(), so it may run only after the view exists, as it does from the picker
     * and type handlers.
     */
    private void resetDate() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DATE);
        updateDateDisplay(getView());

        calculateDueDate();
    }

    private void updateDateDisplay(View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay);
        ((TextView)view.findViewById(R.id.dateText)).setText(CalendarUtils.toDisplayString(calendar));
    }

    private void setClickFunctions(final View view) {
        view.findViewById(R.id.date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current selection and reports back through
                // mDateSetListener.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), 0, mDateSetListener, mYear, mMonth, mDay);

                Calendar c = Calendar.getInstance();
                // A due date is limited to the range from today at 00:00:00.000 to nine months
                // later. In every other case c is still now, so the picker caps the date at today.
                // getYear on today returns the calendar year again because the constructor added
                // 1900.
                if(childType == CreateAChildActivity.ChildType.Pregnancy && dateType == DateType.DueDate) {
                    c.set(today.getYear(), today.getMonth(), today.getDate(), 0, 0, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    dialog.getDatePicker().setMinDate(c.getTimeInMillis());

                    c.add(Calendar.MONTH, 9);
                }
                dialog.getDatePicker().setMaxDate(c.getTimeInMillis());

                dialog.show();
            }
        });

        view.findViewById(R.id.dueDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkmarks are switched by hand, so exactly one type shows as chosen.
                view.findViewById(R.id.dueDateCheckmark).setVisibility(View.VISIBLE);
                view.findViewById(R.id.lastPeriodCheckmark).setVisibility(View.GONE);
                view.findViewById(R.id.conceivedCheckmark).setVisibility(View.GONE);
                dateType = DateType.DueDate;

                // A past date that was valid as a last period is invalid as a due date, so it is
                // replaced by today.
                if(!validateEnteredDate(new Date(mYear, mMonth, mDay))) {
                    resetDate();
                } else {
                    calculateDueDate();
                }
            }
        });

        view.findViewById(R.id.lastPeriod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.dueDateCheckmark).setVisibility(View.GONE);
                view.findViewById(R.id.conceivedCheckmark).setVisibility(View.GONE);
                view.findViewById(R.id.lastPeriodCheckmark).setVisibility(View.VISIBLE);
                dateType = DateType.LastPeriod;
                // A date picked before the type is stored again with this type's offset.
                calculateDueDate();
            }
        });

        view.findViewById(R.id.conceived).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.lastPeriodCheckmark).setVisibility(View.GONE);
                view.findViewById(R.id.dueDateCheckmark).setVisibility(View.GONE);
                view.findViewById(R.id.conceivedCheckmark).setVisibility(View.VISIBLE);
                dateType = DateType.Conceived;
                calculateDueDate();
            }
        });
    }

    /**
     * Tells how a pregnancy date is read. Only LastPeriod and Conceived shift it.
     */
    public enum DateType {
        DueDate,
        LastPeriod,
        Conceived
    }
}

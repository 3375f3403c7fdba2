/*
 * Collects up to three period start dates, saves each one as milliseconds in OvulationPreferences,
 * and puts it into an OvulationModel that the host activity is later given for the results screen.
 * onCreate restores the saved dates as a chain: the second date is restored only if the first is,
 * and the third only if the second is. The cards unlock in the same order. Each card click records
 * its slot in m_currentlySelectedDate and opens DateChooserDialogFragment. The chosen date comes
 * back as a DateSelectedEvent on the fragment's own bus, which this fragment subscribes to only
 * while resumed, and SaveCalendarDate routes it by that slot. Other screens reach the same model
 * through getModel.
 */
package com.meltarix.pregnancy.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.events.DateSelectedEvent;
import com.meltarix.pregnancy.events.bus.LifeCycleBus;
import com.meltarix.pregnancy.interfaces.IEventBus;
import com.meltarix.pregnancy.interfaces.OvulationInterface;
import com.meltarix.pregnancy.models.OvulationModel;
import com.meltarix.pregnancy.models.OvulationPreferences;
import com.squareup.otto.Subscribe;

import java.util.Calendar;

public class OvulationPeriods extends BaseFragment implements IEventBus {
    private static final String CLASS_NAME = ".fragments.OvulationPeriods";
    public static final String TAG = "com.meltarix.pregnancy.fragments.OvulationPeriods";

    /**
     * Bus owned by this fragment; it delivers DateSelectedEvent to onOvulationDateSelected, and
     * the model is put on a bus through onRegisteredForEvents.
     */
    private LifeCycleBus m_eventBus = new LifeCycleBus();
    @Override
    public LifeCycleBus getEventBus() { return m_eventBus; }

    private OvulationModel m_model;
    /**
     * Set by each card's click listener just before the picker opens, and read when the picked
     * date comes back, so it always names the card that was tapped last.
     */
    private OvulationDateSelected m_currentlySelectedDate;
    private OvulationPreferences m_prefs;

    private TextView m_lastPeriodDate;
    private TextView m_previousPeriodDate;
    private TextView m_thirdToLastPeriodDate;
    private TextView m_calculateTextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps m_model and m_prefs across configuration changes, so getModel hands out
        // the same model the cards have been filling.
        setRetainInstance(true);

        m_prefs = new OvulationPreferences();
        m_model = new OvulationModel();

        // A stored value of 0 counts as no date saved, and restoring stops at the first unset
        // slot. For example, if only the most recent and two-ago values are stored, only the last
        // period date is restored.
        if (m_prefs.getMostRecentPeriod() != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(m_prefs.getMostRecentPeriod());
            m_model.setLastPeriodDate(cal);

            if (m_prefs.getOnePeriodAgo() != 0) {
                cal = Calendar.getInstance();
                cal.setTimeInMillis(m_prefs.getOnePeriodAgo());
                m_model.setPreviousPeriodDate(cal);

                if (m_prefs.getTwoPeriodAgo() != 0) {
                    cal = Calendar.getInstance();
                    cal.setTimeInMillis(m_prefs.getTwoPeriodAgo());
                    m_model.setThirdToLastPeriodDate(cal);
                }
            }
        }
    }

    /**
     * The model that the results and calendar screens show. This screen is retained, and reloads
     * its dates when the process starts again, so a screen the system re-creates takes it here.
     */
    static OvulationModel getModel(FragmentManager manager) {
        return ((OvulationPeriods) manager.findFragmentByTag(OvulationPeriods.class.getName())).m_model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ovulation_periods, container, false);

        final View lastPeriod = view.findViewById(R.id.ovulation_last_period_date);
        final View previousPeriod = view.findViewById(R.id.ovulation_previous_period_date);
        final View thirdPreviousPeriod = view.findViewById(R.id.ovulation_third_to_previous_period_date);
        m_calculateTextButton = (TextView)view.findViewById(R.id.ovulation_calculate);

        setupLastPeriodView(lastPeriod);
        setupPreviousPeriodView(previousPeriod);
        setupThirdToLastPeriod(thirdPreviousPeriod);
        setupCalculateTextButton();

        // These must come after the setup calls, because setting an OnClickListener makes a view
        // clickable again. The checks below then re-enable views by comparing each card's text
        // with the model's blank-date string.
        m_previousPeriodDate.setClickable(false);
        m_thirdToLastPeriodDate.setClickable(false);
        m_calculateTextButton.setClickable(false);

        // Example: if last and previous are both set, both checks pass and the third card and
        // Calculate are enabled. If only last is set, only the previous card is enabled.
        if (!m_lastPeriodDate.getText().toString().equals(m_model.getBlankDateString())) {
            setTextViewClickable(m_previousPeriodDate);

            if (!m_previousPeriodDate.getText().toString().equals(m_model.getBlankDateString())) {
                setTextViewClickable(m_thirdToLastPeriodDate);
                setTextViewClickable(m_calculateTextButton);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        m_eventBus.resumed();
        // Registration happens here and is undone in onPause, so date events are handled only
        // between those two callbacks.
        m_eventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        m_eventBus.paused();
        m_eventBus.unregister(this);
    }

    private void setupLastPeriodView(View view) {
        final TextView cardTitle = ((TextView)view.findViewById(R.id.ovulation_card_title));
        cardTitle.setText(R.string.beginning_of_last_period);

        m_lastPeriodDate = ((TextView)view.findViewById(R.id.ovulation_card_value));
        // Only this card starts out clickable, because every later card depends on it.
        setTextViewClickable(m_lastPeriodDate);
        updateDateText(m_lastPeriodDate, m_model.getLastPeriodDisplayDate());

        m_lastPeriodDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_currentlySelectedDate = OvulationDateSelected.Last;
                // The last period may be picked up to the current moment.
                LaunchPeriodDatePicker(m_model.getLastPeriodDate(), Calendar.getInstance());
            }
        });
    }

    private void setupPreviousPeriodView(View view) {
        final TextView cardTitle = ((TextView)view.findViewById(R.id.ovulation_card_title));
        cardTitle.setText(R.string.first_day_of_previous_period);

        m_previousPeriodDate = ((TextView)view.findViewById(R.id.ovulation_card_value));
        updateDateText(m_previousPeriodDate, m_model.getPreviousPeriodDisplayDate());

        m_previousPeriodDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_currentlySelectedDate = OvulationDateSelected.Previous;
                // Each earlier period is capped at the date chosen for the card after it, so dates
                // picked in order come out no later than their successor.
                LaunchPeriodDatePicker(m_model.getPreviousPeriodDate(), m_model.getLastPeriodDate());
            }
        });
    }

    private void setupThirdToLastPeriod(View view) {
        final TextView cardTitle = ((TextView)view.findViewById(R.id.ovulation_card_title));
        cardTitle.setText(R.string.first_day_of_3rd_to_last_period);

        m_thirdToLastPeriodDate = ((TextView)view.findViewById(R.id.ovulation_card_value));
        updateDateText(m_thirdToLastPeriodDate, m_model.getThirdToLastPeriodDisplayDate());

        m_thirdToLastPeriodDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_currentlySelectedDate = OvulationDateSelected.ThirdToLast;
                LaunchPeriodDatePicker(m_model.getThirdToLastPeriodDate(), m_model.getPreviousPeriodDate());
            }
        });
    }

    private void setupCalculateTextButton(){
        m_calculateTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOvulationResultsFragment();
            }
        });
    }

    private void loadOvulationResultsFragment() {

        // The check reads the displayed text of the previous card, not the model. With fewer than
        // two dates shown, an alert asks for more instead of opening results.
        if (!m_previousPeriodDate.getText().toString().equals(m_model.getBlankDateString())) {
            ((OvulationInterface) getActivity()).loadOvulationResultsFragment(m_model);
        }
        else {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(getString(R.string.at_least_2_dates_required));
            alertDialog.setMessage(getString(R.string.please_set_at_least_the_first_two_dates));
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

    private void LaunchPeriodDatePicker(Calendar startCalendar, Calendar maxDate) {

        // A start date past the allowed maximum is moved to one month before the maximum
        if (startCalendar.after(maxDate)){
            startCalendar.setTimeInMillis(maxDate.getTimeInMillis());
            startCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH) - 1);
        }

        // The earliest selectable date is one year before the start date
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
        // Example: a start of February 15 gives a minimum of February 15 one year earlier.
        minCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR) - 1);
        long minDate = minCalendar.getTimeInMillis();

        // The picked date is returned as a DateSelectedEvent, not as a result value of this call.
        DateChooserDialogFragment dlg = DateChooserDialogFragment.newInstance(startCalendar, minDate, maxDate.getTimeInMillis());
        dlg.show(getFragmentManager(), "DatePickerDialogTag");
    }

    @Override
    public void onRegisteredForEvents(LifeCycleBus bus) {
        // The model joins the same bus, so it can receive the events this screen receives.
        bus.register(m_model);
    }

    @Override
    public void onUnregisteredForEvents(LifeCycleBus bus) {
        bus.unregister(m_model);
    }

    @Subscribe
    public void onOvulationDateSelected(final DateSelectedEvent event){
        // Skips events that arrive before onCreate has built the model.
        if (m_model != null) {
            SaveCalendarDate(event.getDate());
        }
    }

    private void SaveCalendarDate(Calendar date) {

        // Each case updates the model, saves the milliseconds to the matching preference,
        // refreshes the card text and unlocks the next step. The third slot unlocks nothing.
        switch (m_currentlySelectedDate) {

            case Last:
                m_model.setLastPeriodDate(date);
                m_prefs.setMostRecentPeriod(date.getTimeInMillis());
                updateDateText(m_lastPeriodDate, m_model.getLastPeriodDisplayDate());
                setTextViewClickable(m_previousPeriodDate);
                break;

            case Previous:
                m_model.setPreviousPeriodDate(date);
                m_prefs.setOnePeriodAgo(date.getTimeInMillis());
                updateDateText(m_previousPeriodDate, m_model.getPreviousPeriodDisplayDate());
                setTextViewClickable(m_thirdToLastPeriodDate);
                // Calculate is unlocked together with the third card, because two dates are enough
                // for results.
                enableCalculateText();
                break;

            case ThirdToLast:
                m_model.setThirdToLastPeriodDate(date);
                m_prefs.setTwoPeriodAgo(date.getTimeInMillis());
                updateDateText(m_thirdToLastPeriodDate, m_model.getThirdToLastPeriodDisplayDate());
                break;
        }
    }

    /**
     * Posted to the UI thread and skipped while detached. A date saved then still reaches the
     * model and prefs, and onCreateView shows it later from the model.
     */
    private void updateDateText(final TextView view, final String date) {
        if(getActivity()!= null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setText(date);
                }
            });
        }
    }

    private void enableCalculateText() {
        setTextViewClickable(m_calculateTextButton);
    }

    /**
     * Enabling means clickable plus the clickable_text color. No helper reverses this; views are
     * disabled only in onCreateView.
     */
    private void setTextViewClickable(final TextView textView) {
        if (getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView.setClickable(true);
                    textView.setTextColor(getResources().getColor(R.color.clickable_text));
                }
            });
        }
    }

    /**
     * Slots a picked date can be saved into, one per date card.
     */
    enum OvulationDateSelected {
        Last,
        Previous,
        ThirdToLast
    }

}

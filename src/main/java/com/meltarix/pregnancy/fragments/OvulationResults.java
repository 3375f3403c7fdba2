/*
 * Shows what OvulationModel derives from the entered dates: three upcoming fertile windows, the
 * next expected period, an approximate cycle length and a pregnancy test date, with a button that
 * opens the calendar screen. The model arrives either through the constructor from the host
 * activity or, when the system re-creates the screen through the no-argument constructor, from the
 * retained OvulationPeriods in onCreate. Every card is filled by setCardTitle or setCardValue,
 * which both go through setViewText and post to the UI thread.
 */
package com.meltarix.pregnancy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.events.bus.LifeCycleBus;
import com.meltarix.pregnancy.interfaces.OvulationInterface;
import com.meltarix.pregnancy.models.OvulationModel;

public class OvulationResults extends BaseFragment {
    private static final String CLASS_NAME = ".fragments.OvulationResults";
    public static final String TAG = "com.meltarix.pregnancy.fragments.OvulationResults";

    OvulationModel m_model;
    private TextView m_showCalendarTextButton;

    private LinearLayout m_fertileDays;
    private View m_nextExpectedPeriodCard;
    private View m_cycleLengthCard;
    private View m_takePregnancyTestCard;

    /**
     * A null model leaves the field unset, so that onCreate fetches one instead.
     */
    public OvulationResults(OvulationModel model) {
        if (model != null) {
            m_model = model;
        }
    }

    /**
     * The system re-creates the screen through this constructor when the process starts again.
     */
    public OvulationResults() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (m_model == null) {
            // This works only while OvulationPeriods is still in the same FragmentManager under
            // its class-name tag.
            m_model = OvulationPeriods.getModel(getFragmentManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ovulation_results, container, false);

        m_fertileDays = (LinearLayout)view.findViewById(R.id.fertile_dates);
        // Each fill call runs right after its view is found, because setViewText looks up children
        // of that view.
        setMostFertileDays();

        m_nextExpectedPeriodCard = view.findViewById(R.id.next_expected_period_card);
        setNextExpectedPeriod();

        m_cycleLengthCard = view.findViewById(R.id.cycle_length_card);
        setCycleLength();

        m_takePregnancyTestCard = view.findViewById(R.id.take_pregnancy_test_card);
        setTakePregnancyTest();

        m_showCalendarTextButton = (TextView)view.findViewById(R.id.ovulation_show_calendar);

        setupShowCalendarTextButton();

        return view;
    }

    private void setMostFertileDays() {
        setViewText(m_fertileDays, R.id.fertile_days_1, m_model.getNextFertileDays());
        setViewText(m_fertileDays, R.id.fertile_days_2, m_model.getTwoMonthsOutFertileDays());
        setViewText(m_fertileDays, R.id.fertile_days_3, m_model.getThreeMonthsOutFertileDays());
    }

    private void setNextExpectedPeriod() {
        setCardTitle(m_nextExpectedPeriodCard, getString(R.string.next_expected_period));
        setCardValue(m_nextExpectedPeriodCard, m_model.getNextPeriod());
    }

    private void setCycleLength() {
        setCardTitle(m_cycleLengthCard, getString(R.string.cycle_length));
        // Example: a cycle of 28 gives "Approximately 28 days". This text is built in code, not
        // taken from string resources.
        setCardValue(m_cycleLengthCard, "Approximately " + m_model.getCycle() + " days");
    }

    private void setTakePregnancyTest() {
        setCardTitle(m_takePregnancyTestCard, getString(R.string.take_pregnancy_test));
        setCardValue(m_takePregnancyTestCard, m_model.getPregnancyTestDate());
    }

    private void setupShowCalendarTextButton(){
        m_showCalendarTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadShowCalendarFragment();
            }
        });
    }

    private void loadShowCalendarFragment() {
        ((OvulationInterface) getActivity()).loadOvulationCalendarFragment(m_model);
    }

    private void setCardTitle(View view, String title) {

        setViewText(view, R.id.ovulation_card_title, title);
    }

    private void setCardValue(View view, String value) {
        setViewText(view, R.id.ovulation_card_value, value);
    }

    /**
     * The child lookup and setText both run on the UI thread and are skipped while detached.
     * layoutID must name a TextView inside view.
     */
    private void setViewText(final View view, final int layoutID, final String value) {
        if(getActivity()!= null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final TextView textView = (TextView) view.findViewById(layoutID);
                    textView.setText(value);
                }
            });
        }
    }

    @Override
    public void onRegisteredForEvents(LifeCycleBus bus) {
        // The model is registered on whichever bus this is called with, and unregistered the same
        // way below.
        bus.register(m_model);
    }

    @Override
    public void onUnregisteredForEvents(LifeCycleBus bus) {
        bus.unregister(m_model);
    }
}

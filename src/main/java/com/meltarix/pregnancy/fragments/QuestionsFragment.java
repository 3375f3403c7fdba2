/*
 * Shows the current child's questions on two swipeable tabs, unanswered and answered, each a
 * ListFragment backed by an ArrayAdapter that reads this fragment's two list fields directly.
 * Tapping a row or its check box animates it, flips its answered flag, saves it through Database
 * and moves it to the other list, and then both adapters are notified. A long press opens a menu
 * to edit the question or its answer in another activity, or to delete it. After a delete, or a
 * successful create or edit result, both lists are reloaded from the database and both tabs are
 * refreshed. While resumed, the fragment is registered with MainActivity as its add handler, which
 * starts question creation.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meltarix.pregnancy.AnswerEditActivity;
import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.QuestionCreateActivity;
import com.meltarix.pregnancy.QuestionEditActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.adapters.TabAdapter;
import com.meltarix.pregnancy.interfaces.AddInterface;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Question;
import com.meltarix.pregnancy.views.SwipeTab;
import com.meltarix.pregnancy.views.TabViewPager;

import java.util.ArrayList;

public class QuestionsFragment extends Fragment implements AddInterface{
	/**
	 * The adapters read these fields on every getCount and getView call instead of keeping their
	 * own copies, so a reassignment on reload is picked up at the next refresh.
	 */
	private ArrayList<Question> currentQuestions;
	private ArrayList<Question> answeredQuestions;
	private SwipeTab swipeTab;
	private TabViewPager pager;
	private TabAdapter adapter;
	private ListFragment answeredFragment;
	private ListFragment currentFragment;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		
		Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
		Database database = new Database(getActivity());
		currentQuestions = database.getCurrentQuestions(child);
		answeredQuestions = database.getAnsweredQuestions(child);
		
		// Runs before setTabView because the tab adapter's getLocalItem hands out these two
		// fragments.
		setListFragments();
		
		View v = inflater.inflate(R.layout.questions_fragment, container, false);
		setTabView(v);
		
		return v;
	}
	private void setListFragments() {
		answeredFragment = new ListFragment(new ArrayAdapter<Question>(getActivity(), 0){
			@Override
			public int getCount(){
				// An empty list still reports one row, so getView can show the no_questions
				// placeholder instead of a blank page.
				return (answeredQuestions.size() == 0)? 1 : answeredQuestions.size();
			}
			
			// Passing true also refreshes the other tab, which is needed after a move because both
			// lists change; the other side is called with false so the two never keep calling each
			// other.
			public void refresh(boolean both){
				this.notifyDataSetChanged();
				if(both)
					currentFragment.refresh(false);
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				
				View view;
				if(answeredQuestions.size() == 0)
					view = inflater.inflate(R.layout.no_questions, parent, false);
				else {
					view = inflater.inflate(R.layout.questions_list_item, parent, false);
					final View itemView = view;
					((TextView)view.findViewById(R.id.title)).setText(answeredQuestions.get(position).getQuestion());
					((CheckBox)view.findViewById(R.id.check)).setChecked(true);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Row taps and check box toggles both lead here, with the position
							// captured when the row was built.
							setUnanswered(position, itemView);
						}
					});
					((CheckBox)view.findViewById(R.id.check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							setUnanswered(position, itemView);
						}
					});
					view.setOnLongClickListener(getLongClickListener(answeredQuestions.get(position)));
				}
				return view;
			}


			// Plays the slide animation first and changes the data only when it ends, so the row
			// stays in place while it moves. Example: with answered [A, B], tapping B (position 1)
			// unchecks its box, slides it, then removes B, marks it unanswered, saves it, appends
			// it to the end of currentQuestions and redraws both tabs.
			private void setUnanswered(final int position, final View itemView) {
				int animationId = android.R.anim.slide_in_left;

				Animation animation = AnimationUtils.loadAnimation(this.getContext(), animationId);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
						((CheckBox)itemView.findViewById(R.id.check)).setChecked(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						// remove by index returns the removed question, which is then carried
						// across to the other list.
						Question q = answeredQuestions.remove(position);
						q.setAnswered(false);

						Database database = new Database(getActivity());
						// The new flag is written to the database, so a later reload from the
						// database shows the same split as the in-memory lists.
						database.save(q);

						currentQuestions.add(q);
						
						refresh(true);
					}
				});

				itemView.startAnimation(animation);

			}
		
		});
		
		currentFragment = new ListFragment(new ArrayAdapter<Question>(getActivity(), 0){
			@Override
			public int getCount(){
				// Same one-row placeholder rule as the answered tab.
				return (currentQuestions.size() == 0)? 1 : currentQuestions.size();
			}
			
			public void refresh(boolean both){
				this.notifyDataSetChanged();
				if(both)
					answeredFragment.refresh(false);
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				
				View view;
				if(currentQuestions.size() == 0)
					view = inflater.inflate(R.layout.no_questions, parent, false);
				else {
					view = inflater.inflate(R.layout.questions_list_item, parent, false);
					final View itemView = view;
					((TextView)view.findViewById(R.id.title)).setText(currentQuestions.get(position).getQuestion());
					((CheckBox)view.findViewById(R.id.check)).setChecked(false);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setAnswered(position, itemView);
						}
					});
					((CheckBox)view.findViewById(R.id.check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							setAnswered(position, itemView);
						}
					});
					view.setOnLongClickListener(getLongClickListener(currentQuestions.get(position)));
				}
				return view;
			}


			// This follows the same order as setUnanswered, sliding out to the right and moving the
			// question into answeredQuestions.
			private void setAnswered(final int position, final View itemView) {
				int animationId = android.R.anim.slide_out_right;

				Animation animation = AnimationUtils.loadAnimation(this.getContext(), animationId);

				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

						((CheckBox)itemView.findViewById(R.id.check)).setChecked(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Example: with current [A, B, C], tapping C (position 2) removes C, marks
						// it answered, saves it and appends it to answeredQuestions, leaving
						// current as [A, B].
						Question q = currentQuestions.remove(position);
						q.setAnswered(true);

						Database database = new Database(getActivity());
						database.save(q);

						answeredQuestions.add(q);
						
						refresh(true);
					}
				});

				itemView.startAnimation(animation);

			}
		
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Create, question-edit and answer-edit results are handled alike: the changes live in the
		// database, so both lists are reloaded for the current child and both tabs redrawn.
		// Cancelled results and other request codes leave the lists untouched.
		if(requestCode == QuestionCreateActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK){
			Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
			Database database = new Database(getActivity());
			currentQuestions = database.getCurrentQuestions(child);
			answeredQuestions = database.getAnsweredQuestions(child);
			currentFragment.refresh(false);
			answeredFragment.refresh(false);
		}else if(requestCode == QuestionEditActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK){
			Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
			Database database = new Database(getActivity());
			currentQuestions = database.getCurrentQuestions(child);
			answeredQuestions = database.getAnsweredQuestions(child);
			currentFragment.refresh(false);
			answeredFragment.refresh(false);
		}else if(requestCode == AnswerEditActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK){
			Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
			Database database = new Database(getActivity());
			currentQuestions = database.getCurrentQuestions(child);
			answeredQuestions = database.getAnsweredQuestions(child);
			currentFragment.refresh(false);
			answeredFragment.refresh(false);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The registration lasts from resume to pause, so MainActivity's add action reaches this
		// fragment only while it is resumed; the instanceof check skips any other host activity.
		if(getActivity() instanceof MainActivity)
			((MainActivity)getActivity()).setAddInterface(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		if(getActivity() instanceof MainActivity)
			((MainActivity)getActivity()).setAddInterface(null);
	}
	private void setTabView(View v) {
		swipeTab = (SwipeTab)v.findViewById(R.id.swipeTab1);
		pager = (TabViewPager)v.findViewById(R.id.tabViewPager1);

		// The adapter is built after both views are found because its constructor receives the
		// pager and the tab strip.
		setAdapter();
		
		// Tab titles come from the same adapter, so their order matches page locations 0 and 1.
		swipeTab.setTabs(adapter.getTabs());
		pager.setAdapter(adapter);
	}

	private View.OnLongClickListener getLongClickListener(final Question question) {
		return new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Dialog item indexes map to this array: 0 edits the question (the final else), 1
				// edits the answer, 2 deletes.
				String[] items = new String[]{"Edit Question", "Edit Answer", "Delete"};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int index) {
						if(index == 2){
							// Delete reloads both lists from the database instead of removing the
							// item locally, since the question may sit in either list.
							Database database = new Database(getActivity());
							database.delete(question);
							
							Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
							currentQuestions = database.getCurrentQuestions(child);
							answeredQuestions = database.getAnsweredQuestions(child);
							currentFragment.refresh(false);
							answeredFragment.refresh(false);
						}else if(index == 1){
							Intent intent = new Intent();
							intent.setClass(getActivity(), AnswerEditActivity.class);
							// The editing activity receives only the question id under the key
							// "question"; its result comes back to onActivityResult, which reloads
							// both lists.
							intent.putExtra("question", question.getId());
							startActivityForResult(intent, AnswerEditActivity.REQUEST_CODE);
						}else{
							Intent intent = new Intent();
							intent.setClass(getActivity(), QuestionEditActivity.class);
							intent.putExtra("question", question.getId());
							startActivityForResult(intent, QuestionEditActivity.REQUEST_CODE);
						}
					}
				});
				builder.create().show();
				// Returning true consumes the long press.
				return true;
			}
		};
	}
	private void setAdapter() {
		 adapter = new TabAdapter(pager, swipeTab, this.getFragmentManager()){
			// Holds the location most recently requested through getLocalItem, which getCurrentTab
			// reports.
			int currentTab = 0;
			@Override
			public Fragment getLocalItem(int location) {
				currentTab = location;
				// Location 0 is the unanswered tab and 1 the answered tab; any other location gets
				// a new WebViewFragment.
				return (location == 0)? currentFragment : 
					(location == 1)? answeredFragment : 
						new WebViewFragment("http://www.google.com");
			}

			private void refreshLists(){
				setAdapter();
			}
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public int getCurrentTab() {
				return currentTab;
			}

			@Override
			public ArrayList<String> getTabs(){
				ArrayList<String> tabs = new ArrayList<String>();
				tabs.add("Current Questions");
				tabs.add("Answered Questions");
				return tabs;
			}

		};
	}
	
	@Override
	public void add() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), QuestionCreateActivity.class);
		
		// The request code routes the result to the first branch of onActivityResult, which
		// reloads both lists.
		startActivityForResult(intent, QuestionCreateActivity.REQUEST_CODE);
		// The new screen slides in from the left, while the outgoing one uses the app's none
		// animation.
		getActivity().overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
	}
	
	@Override
	public int getImage() {
		return R.drawable.ic_add_question;
	}
}

/*
 * Shows the current child's tasks in three swipeable tabs: Ideas (important and perk tasks under
 * two headers), My List, and Completed. Each tab is a ListFragment with an anonymous adapter that
 * reads straight from the four task-list fields. The lists are loaded from Database when the view
 * is created and reloaded in full after a create, edit or delete. Ticking or unticking a row moves
 * its task between lists, saves it, and redraws the affected tabs. While resumed, the fragment is
 * MainActivity's add handler, which opens TaskCreateActivity.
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

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.TaskCreateActivity;
import com.meltarix.pregnancy.TaskEditActivity;
import com.meltarix.pregnancy.adapters.TabAdapter;
import com.meltarix.pregnancy.interfaces.AddInterface;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Task;
import com.meltarix.pregnancy.views.SwipeTab;
import com.meltarix.pregnancy.views.TabViewPager;

import java.util.ArrayList;

/**
 * Implements AddInterface so MainActivity's add action can reach add() and getImage() while this
 * fragment is resumed.
 */
public class TasksFragment extends Fragment implements AddInterface {

	private TabViewPager pager;
	private TabAdapter adapter;
	private SwipeTab swipeTab;
	private ArrayList<Task> myTasks;
	private ListFragment completedFragment;
	private ListFragment ideasFragment;
	private ListFragment myTasksFragment;
	/**
	 * Each reload assigns new lists to these fields rather than clearing the old ones, so the
	 * adapters read them through the enclosing instance on every call instead of keeping their own
	 * reference.
	 */
	private ArrayList<Task> importantTasks;
	private ArrayList<Task> perksTasks;
	private ArrayList<Task> completedTasks;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		
		Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
		Database database = new Database(getActivity());	
		// Each list is fetched for the child that BabyStepApp reports as current at view creation.
		importantTasks = database.getImportantTasks(child);
		perksTasks = database.getPerksTasks(child);
		myTasks = database.getMyTasks(child);
		completedTasks = database.getCompletedTasks(child);

		// Must run before setTabView, because the TabAdapter built there hands out these three
		// fragments from getLocalItem.
		setListFragments();

		View view = inflater.inflate(R.layout.questions_fragment, container, false);
		setTabView(view);

		return view;
	}

	private void setListFragments() {
		// The ArrayAdapter is given resource 0 and no items; getCount and getView are overridden,
		// so the base class's own storage is never used for rows.
		ideasFragment = new ListFragment(new ArrayAdapter<String>(getActivity(), 0){
			public int getCount(){
				// When both lists are empty, one placeholder row is shown. Otherwise there are two
				// header rows plus the tasks. For example, 3 important tasks and 2 perks give 7
				// rows: header 0, important 1–3, header 4 and perks 5–6. Both headers appear even
				// if only one list has tasks.
				if (perksTasks.size() == 0 && importantTasks.size() == 0){
					return 1;
				} else {
					return perksTasks.size() + importantTasks.size() + 2;
				}
			}
			
			// Redraws this tab; with refreshOther it also redraws Completed, passing false so that
			// call does not bounce back here.
			public void refresh(boolean refreshOther){
				notifyDataSetChanged();
				if (refreshOther){
					completedFragment.refresh(false);
				}
			}

			public View getView(final int position, View convertView, ViewGroup parent){
				// A new row is inflated on every call; convertView is not reused.
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View itemView;
				if (perksTasks.size() == 0 && importantTasks.size() == 0){
					itemView = inflater.inflate(R.layout.no_questions, parent, false);
					((TextView)itemView.findViewById(R.id.title)).setText("No Tasks");
				} else if (position == 0){
					itemView = getHeaderView("Important", inflater, parent);
				} else if (position == importantTasks.size() + 1){
					itemView = getHeaderView("Perks", inflater, parent);
				} else if (position < importantTasks.size() + 1){
					itemView = inflater.inflate(R.layout.questions_list_item, parent, false);
					final Task task = importantTasks.get(position - 1);
					final View rowView = itemView;
					((TextView)itemView.findViewById(R.id.title)).setText(task.getText());
					((CheckBox)itemView.findViewById(R.id.check)).setChecked(false);
					// Tapping the row and toggling its box both lead to the same handler.
					itemView.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							checkTask(position, rowView);

						}});
					((CheckBox)itemView.findViewById(R.id.check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							checkTask(position, rowView);
						}});
					// A long press opens the edit/delete dialog for this row's task.
					itemView.setOnLongClickListener(getLongClickListener(task));
				} else {
					itemView = inflater.inflate(R.layout.questions_list_item, parent, false);
					// Both header rows are subtracted. With 3 important tasks, position 5 maps to
					// perksTasks index 0.
					final Task task = perksTasks.get(position - importantTasks.size() - 2);
					final View rowView = itemView;
					((TextView)itemView.findViewById(R.id.title)).setText(task.getText());
					((CheckBox)itemView.findViewById(R.id.check)).setChecked(false);
					itemView.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							checkPerkTask(position, rowView);
						}});
					((CheckBox)itemView.findViewById(R.id.check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							checkPerkTask(position, rowView);
						}});
					itemView.setOnLongClickListener(getLongClickListener(task));
				}
				return itemView;
			}
			
			// The list is only changed when the slide-out ends, so the row stays in place during
			// the animation. The task is taken when the row is checked: another row's slide-out
			// can end first and shift the positions.
			private void checkPerkTask(final int position, final View rowView) {
				final Task task = perksTasks.get(position - importantTasks.size() - 2);
				// Uses the platform slide-out-to-the-right animation on the tapped row.
				Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
				animation.setAnimationListener(new Animation.AnimationListener() {

					// The box is ticked as the slide begins, so the row shows as checked while it
					// moves.
					public void onAnimationStart(Animation animation) {
						((CheckBox)rowView.findViewById(R.id.check)).setChecked(true);
					}

					public void onAnimationRepeat(Animation animation) {}

					public void onAnimationEnd(Animation animation) {
						// The task is removed by object rather than by index, so rows that shifted
						// meanwhile do not change which task is removed.
						perksTasks.remove(task);
						task.setCompleted(true);	
						Database database = new Database(getActivity());  
						database.save(task);
						// The task is appended to completedTasks, so it appears at the end of the
						// Completed tab without a database reload.
						completedTasks.add(task);
						// Redraws this tab and, through refresh(true), the Completed tab.
						refresh(true);
					}
				});
				rowView.startAnimation(animation);
			}
			
			private void checkTask(final int position, final View rowView){
				// Important tasks start at row 1, after the Important header.
				final Task task = importantTasks.get(position - 1);
				Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
				animation.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
						((CheckBox)rowView.findViewById(R.id.check)).setChecked(true);
					}

					public void onAnimationRepeat(Animation animation) {}

					public void onAnimationEnd(Animation animation) {
						importantTasks.remove(task);
						task.setCompleted(true);	
						Database database = new Database(getActivity());  
						database.save(task);
						completedTasks.add(task);
						refresh(true);
					}
				});
				rowView.startAnimation(animation);
			}

		});

		// My List has no headers: each position indexes myTasks directly, and an empty list shows
		// one placeholder row.
		myTasksFragment = new ListFragment(new ArrayAdapter<String>(getActivity(), 0){
			public int getCount(){
				if (myTasks.size() == 0){
					return 1;
				} else {
					return myTasks.size();
				}
			}

			// Passing true also redraws Completed, with false so the call does not bounce back
			// here.
			public void refresh(boolean refreshOther){
				notifyDataSetChanged();
				if (refreshOther){
					completedFragment.refresh(false);
				}
			}

			public View getView(final int position, View convertView, ViewGroup parent){
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View itemView;
				if (myTasks.size() == 0){
					itemView = inflater.inflate(R.layout.no_questions, parent, false);
					((TextView)itemView.findViewById(R.id.title)).setText("No Tasks");
				} else {
					itemView = inflater.inflate(R.layout.questions_list_item, parent, false);
					final View rowView = itemView;
					((TextView)itemView.findViewById(R.id.title)).setText(myTasks.get(position).getText());
					((CheckBox)itemView.findViewById(R.id.check)).setChecked(false);
					itemView.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							checkTask(position, rowView);

						}});
					((CheckBox)itemView.findViewById(R.id.check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							checkTask(position, rowView);
						}});
					itemView.setOnLongClickListener(getLongClickListener(myTasks.get(position)));
				}
				return itemView;
			}

			private void checkTask(final int position, final View rowView) {	
				// The task is read at tap time. onAnimationEnd then removes that object, whatever
				// its position is by then.
				final Task task = myTasks.get(position);
				Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
				animation.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
						((CheckBox)rowView.findViewById(R.id.check)).setChecked(true);
					}

					public void onAnimationRepeat(Animation animation) {}

					public void onAnimationEnd(Animation animation) {
						myTasks.remove(task);
						task.setCompleted(true);	
						Database database = new Database(getActivity());  
						database.save(task);
						completedTasks.add(task);
						// Redraws this tab and Completed, where the task now sits at the end.
						refresh(true);
					}
				});
				rowView.startAnimation(animation);
			}
		});

		// Completed holds tasks from all three source lists. An empty list shows one placeholder
		// row.
		completedFragment = new ListFragment(new ArrayAdapter<String>(getActivity(), 0){
			public int getCount(){
				if (completedTasks.size() == 0){
					return 1;
				} else {
					return completedTasks.size();
				}
			}

			// Both other tabs are redrawn, because an unticked task can return to either of them.
			public void refresh(boolean refreshOther){
				notifyDataSetChanged();
				if (refreshOther){
					ideasFragment.refresh(false);
					myTasksFragment.refresh(false);
				}
			}
			public View getView(final int position, View convertView, ViewGroup parent){
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View itemView;
				if (completedTasks.size() == 0){
					itemView = inflater.inflate(R.layout.no_questions, parent, false);
					((TextView)itemView.findViewById(R.id.title)).setText("No Tasks");
				} else {
					itemView = inflater.inflate(R.layout.questions_list_item, parent, false);
					final View rowView = itemView;
					((TextView)itemView.findViewById(R.id.title)).setText(completedTasks.get(position).getText());
					((CheckBox)itemView.findViewById(R.id.check)).setChecked(true);
					itemView.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							uncheckTask(position, rowView);

						}});
					((CheckBox)itemView.findViewById(R.id.check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							uncheckTask(position, rowView);
						}});
					itemView.setOnLongClickListener(getLongClickListener(completedTasks.get(position)));
				}
				return itemView;
			}

			// The removal happens when the animation ends, for the task of the row unticked.
			private void uncheckTask(final int position, final View rowView) {
				final Task task = completedTasks.get(position);
				Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
				animation.setAnimationListener(new Animation.AnimationListener() {

					// The box is unticked as the slide starts, so the row shows as open while it
					// leaves.
					public void onAnimationStart(Animation animation) {
						((CheckBox)rowView.findViewById(R.id.check)).setChecked(false);
					}

					public void onAnimationRepeat(Animation animation) {}

					public void onAnimationEnd(Animation animation) {
						completedTasks.remove(task);
						// The task is saved as not completed before it is put back in a list, so a
						// later reload finds it in the same place.
						task.setCompleted(false);	
						Database database = new Database(getActivity());  
						database.save(task);
						// The category picks the list. MY_LIST goes back to My List, PERKS goes to
						// the Perks section, and any other category goes to the Important section.
						// The task is appended to the end of that list.
						if (task.getCategory().equals(Task.MY_LIST)){
							myTasks.add(task);
						} else if (task.getCategory().equals(Task.PERKS)){
							perksTasks.add(task);
						} else {
							importantTasks.add(task);
						}
						refresh(true);
					}
				});
				rowView.startAnimation(animation);
			}
		});	
	}

	/**
	 * Inflates a section header row with the given label; the Ideas adapter uses it for
	 * "Important" and "Perks".
	 */
	protected View getHeaderView(String text, LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.list_header_view, parent, false);
		((TextView)view.findViewById(R.id.title)).setText(text);
		return view;
	}

	/**
	 * After a successful create or edit, all four lists are reloaded, because the saved task may
	 * have moved category or state. Each tab is redrawn with refresh(false), since all three are
	 * refreshed here anyway. Cancelled or other results leave the lists as they are.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TaskCreateActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK){
			Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
			Database database = new Database(getActivity());	
			importantTasks = database.getImportantTasks(child);
			perksTasks = database.getPerksTasks(child);
			myTasks = database.getMyTasks(child);
			completedTasks = database.getCompletedTasks(child);
			myTasksFragment.refresh(false);
			ideasFragment.refresh(false);
			completedFragment.refresh(false);
		} else if (requestCode == TaskEditActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK){
			Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
			Database database = new Database(getActivity());	
			importantTasks = database.getImportantTasks(child);
			perksTasks = database.getPerksTasks(child);
			myTasks = database.getMyTasks(child);
			completedTasks = database.getCompletedTasks(child);
			myTasksFragment.refresh(false);
			ideasFragment.refresh(false);
			completedFragment.refresh(false);
		}
	}

	/**
	 * Registers as the add handler only while resumed. onPause clears the handler, so the add
	 * action does not reach this fragment once another screen is showing.
	 */
	public void onResume(){
		super.onResume();
		if (getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).setAddInterface(this);
		}
	}
	
	public void onPause(){
		super.onPause();
		if (getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).setAddInterface(null);
		}
	}

	/**
	 * setAdapter must come first, since the tab titles and the pager both come from the adapter it
	 * builds.
	 */
	private void setTabView(View view) {
		swipeTab = (SwipeTab) view.findViewById(R.id.swipeTab1);
		pager = (TabViewPager) view.findViewById(R.id.tabViewPager1);

		setAdapter();

		swipeTab.setTabs(adapter.getTabs());
		pager.setAdapter(adapter);

	}
	
	/**
	 * In the dialog, index 0 is edit and index 1 is delete. Delete removes the task from the
	 * database and reloads every list, because the task could be in any of them. Edit passes the
	 * task's id as the "task" extra, and the result is handled in onActivityResult. Returning true
	 * consumes the long press, so a tap is not also delivered.
	 */
	private View.OnLongClickListener getLongClickListener(final Task task){
		return new View.OnLongClickListener(){
			public boolean onLongClick(View v) {	
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setItems(new String[]{"Edit Checklist Item", "Delete"}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						if (index == 1){
							Database database = new Database(getActivity());  
							database.delete(task);
							Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
							importantTasks = database.getImportantTasks(child);
							perksTasks = database.getPerksTasks(child);
							myTasks = database.getMyTasks(child);
							completedTasks = database.getCompletedTasks(child);
							myTasksFragment.refresh(false);
							ideasFragment.refresh(false);
							completedFragment.refresh(false);
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), TaskEditActivity.class);
							intent.putExtra("task", task.getId());
							startActivityForResult(intent, TaskEditActivity.REQUEST_CODE);
						}
					}
				});
				
				builder.create().show();
				return true;
			}};
	}

	private void setAdapter() {
		// getLocalItem maps 0 to Ideas, 1 to My List and any other location to Completed, and
		// records the last requested location as the current tab. The titles from getTabs must
		// stay in this same order.
		adapter = new TabAdapter(pager, swipeTab, getFragmentManager()){
			int currentTab = 0;

			public Fragment getLocalItem(int location) {
				currentTab = location;
				return location == 1 ? myTasksFragment : location == 0 ? ideasFragment : completedFragment;
			}

			private void refreshLists() {
				setAdapter();
			}

			public int getCount() {
				// Three tabs, matching the three fragments and the three titles.
				return 3;
			}

			public int getCurrentTab() {
				return currentTab;
			}

			public ArrayList<String> getTabs() {
				ArrayList<String> tabs = new ArrayList<String>();
				tabs.add("Ideas");
				tabs.add("My List");
				tabs.add("Completed Tasks");
				return tabs;
			}};
	}

	/**
	 * Opens the task creation screen for a result. On RESULT_OK, onActivityResult reloads all
	 * lists, so the new task shows up. The pending transition slides the new screen in from the
	 * left.
	 */
	public void add() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), TaskCreateActivity.class);
		startActivityForResult(intent, TaskCreateActivity.REQUEST_CODE);
		getActivity().overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
	}

	/**
	 * Icon supplied through AddInterface for the add action while this fragment is registered.
	 */
	public int getImage() {
		return R.drawable.ic_add_task;
	}

}

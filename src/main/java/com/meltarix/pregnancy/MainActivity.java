/*
 * Hosts the app's five tabs in one fragment frame, with a custom action bar, a bottom nav bar and
 * a pop-up add menu. Each tab goes through showNavItem, which clears the fragment back stack,
 * swaps in the tab's fragment, moves the nav highlight and sets the title. The action button
 * either calls the AddInterface a fragment registered or opens the menu. The menu entries launch
 * create screens, the sound recorder or the image picker. Recorded audio and picked photos come
 * back in onActivityResult and are saved for the current child. Back closes the menu first, then
 * pops a fragment, then finishes.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarix.pregnancy.fragments.DiaryFragment;
import com.meltarix.pregnancy.fragments.DocSaysFragment;
import com.meltarix.pregnancy.fragments.MessageDialogFragment;
import com.meltarix.pregnancy.fragments.MyBabyFragment;
import com.meltarix.pregnancy.fragments.ToolsFragment;
import com.meltarix.pregnancy.fragments.WebViewFragment;
import com.meltarix.pregnancy.interfaces.AddInterface;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Media;
import com.meltarix.pregnancy.models.Photo;

import java.io.File;

public class MainActivity extends Activity {

    /**
     * Tab ids for showNavItem and showSelectedNavBarItem. TOOLS through DIARY map in order to
     * navItem1..5 and navItemHighlight1..5.
     */
    public static final int DOC_SAYS_TAB = 1;

    protected static final int TOOLS = 0;
    private static final int MY_BABY = 2;
    private static final int COMMUNITY = 3;
    private static final int DIARY = 4;

    /**
     * Request codes for results this activity starts itself. Only the audio and image results are
     * acted on in onActivityResult.
     */
    private static final int REQUEST_JOURNAL_CREATE = 121;
    private static final int REQUEST_AUDIO_CHOOSER = 122;
    private static final int REQUEST_IMAGE_CHOOSER = 123;

    /**
     * Boolean intent extra. When it is true, onCreate switches to the Tools tab after the My Baby
     * tab is first shown.
     */
    public static final String AUTO_LOAD_IMMUNIZATIONS_KEY = "com.meltarix.pregnancy.MainActivity.AutoLoadImmunizations";

    /**
     * Not final, because showGender swaps ACTION_BAR_TAB for the girl drawable and every later
     * highlight uses the new value.
     */
    private int ACTION_BAR_BG = R.color.action_bar_background;
    private int ACTION_BAR_TAB = R.drawable.action_tab_selected_bg;

    /**
     * The highlight view currently painted as selected. showSelectedNavBarItem clears its
     * background before moving the highlight.
     */
    private View navBarItem;
    /**
     * Target of the action button. Null means the button opens the menu and shows the overflow
     * icon.
     */
    private AddInterface currentAddInterface;
    private ImageView m_immunizationChartIcon;
    private TextView m_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_action);

        m_immunizationChartIcon = (ImageView) findViewById(R.id.immunization_chart_action);
        m_title = (TextView) findViewById(R.id.title);

        // Set before the first showNavItem call, because showSelectedNavBarItem clears
        // navBarItem's background before reassigning it, so the field must not be null.
        navBarItem = findViewById(R.id.navItemHighlight1);

        // My Baby is the starting tab. Its title reads the current child's name, so BabyStepApp
        // must already hold a child.
        showNavItem(MY_BABY);

        setClickFunctions();
        // Runs after the first tab is shown, so that for a girl it repaints the already selected
        // highlight with the girl drawable.
        showGender();
        setAddIcon();

        // Replaces the My Baby fragment just committed. The Tools highlight and title take over.
        if (getIntent().getBooleanExtra(AUTO_LOAD_IMMUNIZATIONS_KEY, false)) {
            showToolsFragment();
        }
    }

    public void showImmunizationChartIcon(boolean show) {
        // GONE rather than INVISIBLE, so the hidden icon takes no space in the action bar.
        m_immunizationChartIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers are ignored. Only RESULT_OK results are acted on.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_AUDIO_CHOOSER) {
                Uri selectedAudio = data.getData();
                String selectedAudioPath = StaticMethods.getPath(selectedAudio, getActivity());
                // a recording with no local file cannot be stored
                if (selectedAudioPath == null) {
                    return;
                }

                // to test file extension
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // Example: if the extension maps to video/3gpp on the device, the next step
                // rewrites the type to audio/3gpp.
                String ext = StaticMethods.getFileType(selectedAudioPath);
                String type = mime.getMimeTypeFromExtension(ext);

                // check mimetype first; an extension the device does not know has no type
                if (type != null && type.contains("video")) {
                    // reverse to audio
                    type = type.replace("video", "audio");
                }

                Media media = new Media();
                File file = new File(selectedAudioPath);
                media.setFile(file);
                // The recording is filed under whichever child is current when the result arrives.
                media.setChild(((BabyStepApp) getActivity().getApplication()).getCurrentChild());

                Database db = new Database(getActivity());
                db.save(media);
            } else if (requestCode == REQUEST_IMAGE_CHOOSER) {
                Uri selectedPhoto = data.getData();
                String selectedPhotoPath = StaticMethods.getPath(selectedPhoto, getActivity());
                // handle case where image might be on the remote side, rather than local
                if ((null == selectedPhotoPath) || (selectedPhotoPath.trim().length() == 0)) {
                    // image doesn't exist on the local device
                    MessageDialogFragment dlg = MessageDialogFragment.create(R.string.SelectPhoto, R.string.RemoteImageUnsupported, this);
                    FragmentTransaction trans = getFragmentManager().beginTransaction();
                    trans.add(dlg, "RemotePhotoMsgDlg");                        // add the fragment
                    // commitAllowingStateLoss lets the dialog be added even if the activity's
                    // state has already been saved, where a plain commit would throw.
                    trans.commitAllowingStateLoss();
                } else {
                    // copy the file into the app's own storage
                    selectedPhotoPath = StaticMethods.CopyPhotoLocally(selectedPhotoPath);
                    Photo photo = new Photo();
                    // The File points at the path CopyPhotoLocally returned, not at the picker's
                    // original path.
                    File file = new File(selectedPhotoPath);
                    photo.setFile(file);
                    photo.setChild(((BabyStepApp) getActivity().getApplication()).getCurrentChild());

                    Database db = new Database(getActivity());
                    db.save(photo);
                }
            } else if (requestCode == SetBabyNameActivity.REQUEST_CODE) {
                // in case the user set the baby's name, then change the action bar title
                setTitle(((BabyStepApp) getApplication()).getCurrentChild().getBabyName());
            }
        }
    }

    /**
     * Called once from onCreate to wire every clickable view in the layout.
     */
    private void setClickFunctions() {
        m_immunizationChartIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(MainActivity.this, ImmunizationChartActivity.class);
                startActivity(i);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Any tap on the menu wrapper closes the menu.
        findViewById(R.id.menu_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        // The action button defers to add(), which chooses between the registered AddInterface and
        // the menu.
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.add();
            }
        });

        findViewById(R.id.navItem1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavItem(TOOLS);
            }
        });

        findViewById(R.id.navItem2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavItem(DOC_SAYS_TAB);
            }
        });

        findViewById(R.id.navItem3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavItem(MY_BABY);
            }
        });

        findViewById(R.id.navItem4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavItem(COMMUNITY);
            }
        });

        findViewById(R.id.navItem5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavItem(DIARY);
            }
        });

        findViewById(R.id.checklist_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.addChecklistItem();
            }
        });

        findViewById(R.id.journal_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.addJournalItem();
            }
        });

        findViewById(R.id.recording_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.addRecordingItem();
            }
        });

        findViewById(R.id.question_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.addQuestionItem();
            }
        });

        findViewById(R.id.photo_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.addPhotoItem();
            }
        });

        findViewById(R.id.set_baby_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.setBabyName();
            }
        });
    }

    /**
     * Each launcher slides the new screen in from the left while R.anim.none holds this one still.
     */
    private void addJournalItem() {
        Intent i = new Intent();
        i.setClass(this, JournalCreateActivity.class);
        startActivityForResult(i, REQUEST_JOURNAL_CREATE);
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
    }

    private void addRecordingItem() {
        // Asks an installed sound recorder to record. Its result Uri comes back under
        // REQUEST_AUDIO_CHOOSER.
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        startActivityForResult(intent, REQUEST_AUDIO_CHOOSER);
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
    }

    private void addQuestionItem() {
        Intent i = new Intent();
        i.setClass(getActivity(), QuestionCreateActivity.class);
        startActivityForResult(i, QuestionCreateActivity.REQUEST_CODE);
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
    }

    /**
     * Starts the activity that provides an EditText field for the baby's name.
     */
    private void setBabyName() {
        Intent i = new Intent();
        i.setClass(getActivity(), SetBabyNameActivity.class);
        startActivityForResult(i, SetBabyNameActivity.REQUEST_CODE);
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
    }

    private void addPhotoItem() {
        // Opens an image picker. The chosen item's Uri comes back under REQUEST_IMAGE_CHOOSER.
        Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, REQUEST_IMAGE_CHOOSER);
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
    }

    private void addChecklistItem() {
        Intent i = new Intent();
        i.setClass(getActivity(), TaskCreateActivity.class);
        startActivityForResult(i, TaskCreateActivity.REQUEST_CODE);
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
    }

    private void goBack() {
        // Short-circuit order: an open menu is closed first. Only when no menu is open is a
        // fragment popped, and only when the back stack is empty does the activity finish.
        if (!closeMenu() && !popFragment()) {
            finish();
        }
    }

    private boolean popFragment() {
        boolean isPop = false;
        // popBackStack is asynchronous, so a true result means a pop was requested, not that it
        // has already run.
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
            isPop = true;
        }
        return isPop;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;

        // Back is always consumed here, so goBack's order applies instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            consumed = true;
        } else {
            // The menu key toggles the custom menu but is still passed on to the superclass.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                toggleMenu();
            }

            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    private void toggleMenu() {
        if (menuIsOpen()) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    private void openMenu() {
        findViewById(R.id.menu_wrapper).setVisibility(View.VISIBLE);
    }

    /**
     * Returns whether anything was actually closed, which goBack uses to stop at this step.
     */
    private boolean closeMenu() {
        boolean closed = false;

        if (menuIsOpen()) {
            findViewById(R.id.menu_wrapper).setVisibility(View.GONE);
            closed = true;
        }

        return closed;
    }

    private boolean menuIsOpen() {
        return findViewById(R.id.menu_wrapper).getVisibility() == View.VISIBLE;
    }

    /**
     * Example: with no AddInterface set, as after showCommunityFragment, tapping the action button
     * opens the menu.
     */
    protected void add() {
        if (currentAddInterface != null) {
            currentAddInterface.add();
        } else {
            openMenu();
        }
    }

    /**
     * Needs to run again whenever currentAddInterface changes, which setAddInterface does.
     */
    public void setAddIcon() {
        if (currentAddInterface != null) {
            ((ImageView) findViewById(R.id.action)).setImageResource(currentAddInterface.getImage());
        } else {
            ((ImageView) findViewById(R.id.action)).setImageResource(R.drawable.ic_action_overflow);
        }
    }

    /**
     * Swaps the action button's target and refreshes its icon in one call.
     */
    public void setAddInterface(AddInterface addInterface) {
        currentAddInterface = addInterface;
        setAddIcon();
    }

    public void showNavItem(int nav) {
        // Clears the whole back stack first, so fragments pushed inside one tab don't survive a
        // tab switch. A nav value outside 0..4 clears the stack and shows nothing new.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        switch (nav) {
            case TOOLS:
                showToolsFragment();
                break;
            case DOC_SAYS_TAB:
                showDocSaysFragment();
                break;
            case MY_BABY:
                showMyBabyFragment();
                break;
            case COMMUNITY:
                showCommunityFragment();
                break;
            case DIARY:
                showDiaryFragment();
                break;
        }
    }

    private void showSelectedNavBarItem(int nav) {
        // Resource 0 removes the old highlight's background. Example: going from MY_BABY to DIARY
        // clears navItemHighlight3 and paints navItemHighlight5.
        navBarItem.setBackgroundResource(0);

        switch (nav) {
            case TOOLS:
                navBarItem = findViewById(R.id.navItemHighlight1);
                setSelectedTab(R.id.navItemHighlight1);
                break;
            case DOC_SAYS_TAB:
                navBarItem = findViewById(R.id.navItemHighlight2);
                setSelectedTab(R.id.navItemHighlight2);
                break;
            case MY_BABY:
                navBarItem = findViewById(R.id.navItemHighlight3);
                setSelectedTab(R.id.navItemHighlight3);
                break;
            case COMMUNITY:
                navBarItem = findViewById(R.id.navItemHighlight4);
                setSelectedTab(R.id.navItemHighlight4);
                break;
            case DIARY:
                navBarItem = findViewById(R.id.navItemHighlight5);
                setSelectedTab(R.id.navItemHighlight5);
                break;
        }
    }

    private void setSelectedTab(int id) {
        // Uses the current ACTION_BAR_TAB value, so the drawable chosen in showGender applies.
        findViewById(id).setBackgroundResource(ACTION_BAR_TAB);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The layout has its own title TextView, so the title is copied into it as well as set on
        // the activity.
        super.setTitle(title);
        m_title.setText(title);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private void showToolsFragment() {
        showSelectedNavBarItem(TOOLS);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Uses replace rather than add so the frame holds one tab fragment, and the transaction is
        // not put on the back stack.
        ft.replace(R.id.fragmentFrame, new ToolsFragment());
        ft.commit();
        setTitle("Tools");
    }

    private void showDocSaysFragment() {
        showSelectedNavBarItem(DOC_SAYS_TAB);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentFrame, new DocSaysFragment());
        ft.commit();
        setTitle("Doc Says");
    }

    private void showMyBabyFragment() {
        showSelectedNavBarItem(MY_BABY);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentFrame, new MyBabyFragment());
        ft.commit();
        // The title is the current child's name, so this tab also needs a non-null current child.
        setTitle(((BabyStepApp) getApplication()).getCurrentChild().getBabyName());
    }

    private void showCommunityFragment() {
        showSelectedNavBarItem(COMMUNITY);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The Community tab shows a fixed web page in a WebViewFragment.
        ft.replace(R.id.fragmentFrame, new WebViewFragment("https://www.facebook.com/examplemoms"));
        ft.commit();
        // The web page has no add action, so the target a previous tab left is cleared.
        setAddInterface(null);
        setTitle("Community");
    }

    private void showDiaryFragment() {
        showSelectedNavBarItem(DIARY);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentFrame, new DiaryFragment());
        ft.commit();
        setTitle("Diary");
    }

    public void showGender() {
        Child child = ((BabyStepApp) getApplication()).getCurrentChild();
        // Only Female switches the tab drawable. Any other gender keeps the default.
        if (child.getGender() == Child.Gender.Female) {
            ACTION_BAR_TAB = R.drawable.action_tab_selected_bg_girl;
        }

        // The action bar background is reset to ACTION_BAR_BG on every call.
        findViewById(R.id.actionBar).setBackgroundResource(ACTION_BAR_BG);
        // Guards calls made before onCreate has assigned navBarItem.
        if (navBarItem != null) {
            navBarItem.setBackgroundResource(ACTION_BAR_TAB);
        }
    }

    /**
     * Returns this, for anonymous listeners and helpers that need the activity.
     */
    public Activity getActivity() {
        return this;
    }
}

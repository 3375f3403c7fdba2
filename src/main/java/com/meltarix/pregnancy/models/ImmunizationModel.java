/*
 * Builds a child's immunization schedule from app resources and answers questions about it. The
 * constructor walks the schedule array and turns each group array into an ImmunizationGroup for
 * the given child, keeping running counts, so every getter reads state fixed at construction.
 * Completion and due state come from the groups themselves, which the next-group lookups and the
 * chart bitmap query in list order. The chart stacks a bottom layer, one overlay for each
 * immunization that has an image to show, and a top layer.
 */
package com.meltarix.pregnancy.models;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ImmunizationModel {
    private static final String TAG = "ImmunizationModel";

    private static final int INVALID_INDEX = -1;

    /**
     * Layout of each group array: completion month, group name, image-array resource id, then one
     * text array per immunization from index 3 on.
     */
    private static final int COMPLETION_MONTH_INDEX = 0;
    private static final int GROUP_NAME_INDEX = 1;
    private static final int IMMUNIZATION_IMAGES_ARRAY_INDEX = 2;
    private static final int IMMUNIZATIONS_LIST_INDEX = 3;

    /**
     * Positions inside each immunization's text array.
     */
    private static final int IMMUNIZATION_TITLE_INDEX = 0;
    private static final int IMMUNIZATION_SYNOPSIS_INDEX = 1;
    private static final int IMMUNIZATION_SYMPTOMS_INDEX = 2;

    private List<ImmunizationGroup> m_groups;
    private int m_childId;

    /**
     * The item count adds one per schedule entry plus one per immunization, while the immunization
     * count adds only the latter; e.g. two groups of 3 and 4 give 9 items and 7 immunizations.
     */
    private int m_totalItemCount = 0;
    private int m_totalImmunizationCount = 0;

    /**
     * Needs a current child on the app instance; its id selects the preferences and birth date
     * that every group uses.
     */
    static public ImmunizationModel createForCurrentChild() {
        BabyStepApp app = BabyStepApp.getInstance();
        return new ImmunizationModel(app, app.getCurrentChild().getId());
    }

    public ImmunizationModel(Context context, int childId) {
        m_groups = new ArrayList<>();
        m_childId = childId;

        Resources resMgr = context.getResources();

        // Obtain immunization XML data and store it in this class.
        TypedArray immunizationGroups = resMgr.obtainTypedArray(R.array.immunization_schedule);
        int numGroups = immunizationGroups.length();
        for(int i = 0; i < numGroups; i++) {
            // An entry that is not a resource reference comes back as -1 and is logged and
            // skipped, so there can be fewer groups than schedule entries.
            int groupDataId = immunizationGroups.getResourceId(i, INVALID_INDEX);
            if(groupDataId != INVALID_INDEX) {
                loadImmunizationGroups(resMgr, groupDataId);
            } else {
                Log.e(TAG, "Error retrieving immunization data for immunization group "
                        + i + " in ImmunizationModel.ImmunizationModel()");
            }
        }

        m_totalItemCount += numGroups;
        // The TypedArray is recycled only after every entry has been read, and must not be used
        // afterwards.
        immunizationGroups.recycle();
    }

    public int getImmunizationGroupCount() {
        return m_groups.size();
    }

    public ImmunizationGroup getImmunizationGroup(final int idx) {
        return m_groups.get(idx);
    }

    public int getTotalItemCount() {
        return m_totalItemCount;
    }

    public int getTotalImmunizationCount() {
        return m_totalImmunizationCount;
    }

    // Get the next immunization group with an incomplete item.
    public ImmunizationGroup getNextIncompleteGroup() {
        // Returns the first group in schedule order with any unchecked item, or null when every
        // item in every group is complete; due dates play no part.
        int numGroups = m_groups.size();
        ImmunizationGroup group;
        for(int i = 0; i < numGroups; i++) {
            group = m_groups.get(i);
            if(group.hasIncompleteImmunizations()) {
                return group;
            }
        }

        return null;
    }

    // Get the next immunization group with an upcoming due date.
    public ImmunizationGroup getNextGroupDue() {
        // The current time is read once, so every group is compared against the same instant. A
        // group due exactly now still counts as upcoming, and null means every due date has
        // passed.
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        int numGroups = m_groups.size();
        ImmunizationGroup group;
        for(int i = 0; i < numGroups; i++) {
            group = m_groups.get(i);
            if(group.getDueDate().getTimeInMillis() >= currentTimeMillis) {
                return group;
            }
        }

        return null;
    }

    /**
     * Retrieves the layered immunization chart for the current child based on which
     * items have been completed or not.
     */
    public Bitmap getImmunizationChartBitmap() {
        Resources rsrcMgr = BabyStepApp.getInstance().getResources();
        Drawable curDrawable = rsrcMgr.getDrawable(R.drawable.immunization_bottom_layer);
        // The canvas takes its size from the bottom layer's intrinsic size. Each overlay is drawn
        // unscaled at the top-left corner, so overlays line up only if they share that size.
        Bitmap retBmp = Bitmap.createBitmap(curDrawable.getIntrinsicWidth(),
                curDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBmp);

        curDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // White is painted first so that transparent parts of the layers show white.
        canvas.drawColor(rsrcMgr.getColor(android.R.color.white));
        curDrawable.draw(canvas);

        int imgRsrc;
        int numGroups = m_groups.size();
        for(int i = 0; i < numGroups; i++) {
            ImmunizationGroup curGroup = m_groups.get(i);
            int numImmunizations = curGroup.getImmunizationCount();
            for(int j = 0; j < numImmunizations; j++) {
                // getImageResource returns -1 for an incomplete item not yet due, so that item
                // adds no layer.
                imgRsrc = curGroup.getImageResource(j);
                if(imgRsrc != INVALID_INDEX) {
                    Bitmap bmp = BitmapFactory.decodeResource(rsrcMgr, imgRsrc);
                    canvas.drawBitmap(bmp, 0, 0, null);
                }
            }
        }

        // The top layer is drawn last, over every overlay.
        Bitmap bmp = BitmapFactory.decodeResource(rsrcMgr, R.drawable.immunization_top_layer);
        canvas.drawBitmap(bmp, 0, 0, null);

        return retBmp;
    }

    private void loadImmunizationGroups(final Resources resMgr, final int groupDataId) {
        TypedArray groupData = resMgr.obtainTypedArray(groupDataId);
        // An array with fewer than three entries is logged and adds no group; exactly three
        // entries gives a group with no immunizations.
        if(groupData.length() < 3) {
            Log.e(TAG, "Invalid immunization data format for resource id "
                    + groupDataId +  " in ImmunizationModel.loadImmunizationGroups()");
        } else {
            int completionMonth = groupData.getInt(COMPLETION_MONTH_INDEX, INVALID_INDEX);
            String groupTitle = groupData.getString(GROUP_NAME_INDEX);
            List<Immunization> immunizations = loadImmunizationData(groupData);

            int imgArrayRsrc = groupData.getResourceId(IMMUNIZATION_IMAGES_ARRAY_INDEX,
                    INVALID_INDEX);
            int[] imagesArray = getImgResourceArray(resMgr, imgArrayRsrc);

            m_groups.add(new ImmunizationGroup(completionMonth, groupTitle,
                    immunizations, imagesArray, m_childId));

            // Both counts grow by this group's size here; the per-group part of the item count is
            // added in the constructor.
            m_totalItemCount += immunizations.size();
            m_totalImmunizationCount += immunizations.size();

            groupData.recycle();
        }
    }

    /**
     * Entries that are not resource references become -1 in the returned array.
     */
    private int[] getImgResourceArray(final Resources resMgr, final int arrayId) {
        TypedArray imgRsrcArray = resMgr.obtainTypedArray(arrayId);
        int numImages = imgRsrcArray.length();
        int[] images = new int[numImages];
        for(int i = 0; i < numImages; i++) {
            images[i] = imgRsrcArray.getResourceId(i, INVALID_INDEX);
        }

        imgRsrcArray.recycle();

        return images;
    }

    private List<Immunization> loadImmunizationData(final TypedArray groupData) {
        List<Immunization> immunizations = new ArrayList<Immunization>();
        int numDataItems = groupData.length();
        // Each entry from index 3 on must be a text array holding at least a title, a synopsis and
        // symptoms.
        for(int i = IMMUNIZATIONS_LIST_INDEX; i < numDataItems; i++) {
            CharSequence[] data = groupData.getTextArray(i);
            String title = data[IMMUNIZATION_TITLE_INDEX].toString();
            String synopsis = data[IMMUNIZATION_SYNOPSIS_INDEX].toString();
            String symptoms = data[IMMUNIZATION_SYMPTOMS_INDEX].toString();
            immunizations.add(new Immunization(title, synopsis, symptoms));
        }

        return immunizations;
    }
}

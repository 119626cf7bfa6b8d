/*
 * Merges a project's nomenclatures and checklists into one list, with a header and a footer around
 * each section. Positions are computed from the nomenclature count n, and the total is fixed at
 * construction, so a change in list size needs a new adapter. Each item row shows a name and a bar
 * whose width follows progress. The bar's color depends on completion and on whether all essential
 * items are checked. refreshData recomputes progress in place before a redraw.
 */
package com.beldalor.miqeqPCR.projects.detail;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.model.ProjectChecklist;
import com.beldalor.miqeqPCR.data.model.ProjectNomenclature;

import java.util.List;

public class ProjectDetailAdapter extends BaseAdapter {

    private Context context;
    private List<ProjectNomenclature> nomenclatures;
    private List<ProjectChecklist> checklists;
    private int count;
    private int layout;
    /**
     * Full bar width in pixels, used for progress 1.0.
     */
    private double maxWidth;
    /**
     * Width in dp, converted to pixels in the constructor.
     */
    private static final int MAX_PROGRESS_WIDTH = 275;

    public ProjectDetailAdapter(Context context, int layout, List<ProjectNomenclature> nomenclatures, List<ProjectChecklist> checklists) {
        this.layout = layout;
        this.context = context;
        this.nomenclatures = nomenclatures;
        this.checklists = checklists;

        //Dimensions
        maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_PROGRESS_WIDTH, context.getResources().getDisplayMetrics());
        
        //Totaux
        count = nomenclatures.size() + checklists.size() + 4;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // With n nomenclatures and m checklists, the positions are: 0 header, 1..n nomenclatures,
        // n+1 footer, n+2 header, n+3..n+m+2 checklists, count-1 footer. For example, n=2 and m=3
        // give count 9, and position 5 maps to checklists.get(5-3-2), which is checklists.get(0).
        if (position == 0 || position == nomenclatures.size() + 1 || position == nomenclatures.size() + 2 || position == getCount()-1) {
            return null;
        }
        else if (position < nomenclatures.size() + 1) {
            return nomenclatures.get(position - 1);
        }
        else {
            return checklists.get(position - 3 - nomenclatures.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // Headers and footers get ids -1 to -4, so the click handler can tell them from items by
        // the negative id.
        if (position == 0) {
            return -1;
        }
        if (position == nomenclatures.size() + 1) {
            return -2;
        }
        if (position == nomenclatures.size() + 2) {
            return -3;
        }
        if (position == getCount()-1) {
            return -4;
        }
        else if (position < nomenclatures.size() + 1) {
            return nomenclatures.get(position - 1).getId();
        }
        else {
            return checklists.get(position - 3 - nomenclatures.size()).getId();
        }
    }

    @Override
    public View getView(int pos, View inView, ViewGroup parent) {
        View v = inView;

        // Header and footer views are inflated fresh on every call; only item rows reuse the
        // recycled view.
        if (pos == 0 || pos == nomenclatures.size() + 2) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.project_detail_header, null);

            int stringID = pos == 0 ? R.string.ProjectDetailActivity_nomenclatures_caption : R.string.ProjectDetailActivity_checklists_caption;
            ((TextView)v.findViewById(R.id.title)).setText(context.getResources().getString(stringID));
        }
        else if (pos == nomenclatures.size() + 1 || pos == getCount()-1) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.project_detail_footer, null);
        }
        else {
            // A recycled view is reused only if it is an item cell, since the list also hands back
            // header and footer views.
            if (v == null || v.getId() != R.id.projectDetailCellID) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(layout, null);
            }

            // Headers and footers are already handled above, so any position below n+2 here is a
            // nomenclature.
            if (pos < nomenclatures.size() + 2) {
                configureForNomenclature(pos, v);
            }
            else {
                configureForChecklist(pos, v);
            }

            // Hides the end image on the last row of each section, which is position n or count-2.
            if (pos == nomenclatures.size() || pos == (getCount()-2)) {
                ImageView img = (ImageView)v.findViewById(R.id.cellEnd);
                img.setVisibility(View.INVISIBLE);
            }
            else {
                ImageView img = (ImageView)v.findViewById(R.id.cellEnd);
                img.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }

    private void configureForNomenclature(int pos, View v) {
        ProjectNomenclature nomenclature = (ProjectNomenclature)getItem(pos);

        ((TextView)v.findViewById(R.id.title)).setText(nomenclature.getName());

        configureProgress(nomenclature.getProgress(), nomenclature.isAllEssentialChecked(), v);
    }

    private void configureForChecklist(int pos, View v) {
        ProjectChecklist checklist = (ProjectChecklist)getItem(pos);

        ((TextView)v.findViewById(R.id.title)).setText(checklist.getName());

        configureProgress(checklist.getProgress(), checklist.isAllEssentialChecked(), v);
    }

    private void configureProgress(double progress, boolean allEssentialChecked, View v) {
        ImageView img = (ImageView)v.findViewById(R.id.progressImage);

        int drawable = R.drawable.progress_bar_dark_green;

        // The cast truncates progress, so only a value whose integer part is 1, such as 1.0,
        // counts as complete and gets dark green. For example, 0.99 becomes 0 and gets green or
        // red depending on the essential items.
        if ((int)progress != 1) {
            if (allEssentialChecked) {
                drawable = R.drawable.progress_bar_green;
            }
            else {
                drawable = R.drawable.progress_bar_red;
            }
        }
        img.setBackgroundDrawable(context.getResources().getDrawable(drawable));

        ViewGroup.LayoutParams layout = img.getLayoutParams();
        // For example, progress 0.4 with a 550-pixel maximum gives a width of 220 pixels.
        layout.width = (int)(maxWidth * progress);

        img.setLayoutParams(layout);
    }

    /**
     * Only progress is recomputed and the lists keep their items, so callers must call
     * notifyDataSetChanged afterwards.
     */
    public void refreshData() {
        for (ProjectNomenclature nomenclature : nomenclatures) {
            nomenclature.refreshProgress();
        }

        for (ProjectChecklist checklist : checklists) {
            checklist.refreshProgress();
        }
    }
}

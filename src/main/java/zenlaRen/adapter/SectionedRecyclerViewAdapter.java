/*
 * Maps RecyclerView adapter positions onto sections, each laid out as a header, its items and an
 * optional footer, so subclasses only supply counts and holders for each kind. getItemCount sums
 * the section sizes. getItemViewType and onBindViewHolder both walk the sections from the first to
 * find where a position falls, then call the header, item or footer hook with the section and the
 * index within it.
 */
package zenlaRen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组列表的基类：每组依次是组头、组内条目和（有的话）组尾，子类给出各组的数目并创建、绑定各类 ViewHolder。
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder sends any view type other than the header and footer values to
     * onCreateItemViewHolder.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /**
     * position 所在的组和组内下标：下标 -1 是组头，等于组内条目数是组尾
     */
    private int[] locate(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            int size = sectionSize(section);
            if (position < size) {
                // Worked example: with one section of 2 items and a footer (size 4), then one
                // section of 1 item without a footer (size 2), position 5 passes the first 4
                // slots, leaving 1. That is below 2, so the result is section 1, index 0, the
                // first item of that section.
                return new int[]{section, position - 1};
            }
            position -= size;
        }
        // Reached when the position is at or beyond the sum of all section sizes, which includes
        // the case of zero sections.
        throw new IndexOutOfBoundsException("position " + position);
    }

    private int sectionSize(int section) {
        // The header slot is always counted, so a section with no items still takes one position.
        return 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += sectionSize(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            return TYPE_SECTION_HEADER;
        }
        // Indices from 0 up to the item count are items; the only index left, equal to the item
        // count, is the footer, and it exists only when hasFooterInSection is true.
        return at[1] < getItemCountForSection(at[0]) ? TYPE_ITEM : TYPE_SECTION_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        // The casts below rely on onCreateViewHolder having built the holder for the same type, so
        // the create hooks must return H, VH and F to match.
        int type = getItemViewType(position);
        if (type == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((H) holder, at[0]);
        } else if (type == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((F) holder, at[0]);
        } else {
            onBindItemViewHolder((VH) holder, at[0], at[1]);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    /**
     * position is the index within the section, starting at 0, not the adapter position.
     */
    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}

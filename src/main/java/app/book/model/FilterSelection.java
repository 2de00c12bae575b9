/*
 * Request model for BookApi.fetchBooksByFilter that gathers a title, subtitle, sorter, sort order,
 * filter type and a growing list of filter values. It flattens the filter list and the sorter into
 * strings through joinFilterIds and getSorterTag.
 */
package app.book.model;

import cn.zenrevik.bean.FilterValuesBean;
import cn.zenrevik.bean.SorterValueBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FilterSelection extends BaseModel {
    private String title;
    private String subtitle;
    private SorterValueBean sorter;
    private int sortOrder;
    private int filterType;
    private List<FilterValuesBean> filters = new ArrayList<>();

    /**
     * Appends to the existing list rather than replacing it, so repeated calls keep earlier
     * entries. A null argument is ignored, and a null list is rebuilt as a copy of the input.
     */
    public void addFilters(Collection<FilterValuesBean> filters) {
        if (filters == null) {
            return;
        }

        if (this.filters != null) {
            this.filters.addAll(filters);
        }
        else {
            this.filters = new ArrayList<>(filters);
        }
    }

    // Joins the filter ids with "-"
    public String joinFilterIds() {
        // Starts from the empty string, so a null or empty list yields "". Ids 3, 7 and 9 give
        // "3-7-9": the first id is written alone, so no dash leads the result.
        String ids = "";
        if (filters != null && filters.size() > 0) {
            ids = String.valueOf(filters.get(0).id);
            for (int i = 1; i < filters.size(); i++) {
                ids += "-";
                ids += filters.get(i).id;
            }
        }

        return ids;
    }

    public String getSorterTag() {
        // Gives the empty string rather than null when no sorter has been set.
        return sorter != null ? sorter.tag : "";
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSortOrder(){
        return sortOrder;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setSorter(SorterValueBean sorter) {
        this.sorter = sorter;
    }
}

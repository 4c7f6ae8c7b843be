/*
 * Sort and search record holding a display name, a pinyin key, a search string and an id, all
 * strings accessed through getters and setters.
 */
package com.calnetia.goodcarmall.model;

public class SortBean
{
    /**
     * Because the field names are capitalised and differ from the setter parameters only in case,
     * each setter assigns without needing this.
     */
    private String Name;
    private String FirstPinYin;//用于排序和搜索的拼音
    private String Search;//用于搜索
    private String id;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFirstPinYin() {
        return FirstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        FirstPinYin = firstPinYin;
    }

    public String getSearch() {
        return Search;
    }

    public void setSearch(String search) {
        Search = search;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

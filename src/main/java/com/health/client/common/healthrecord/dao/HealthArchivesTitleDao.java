/*
 * Caches the specialty menu list with one row per BaseMenu: the menu id goes in its own column and
 * the whole menu as JSON in data. queryList orders by the autoincrement id, which follows
 * insertion order. Every public method is synchronized on the single instance, so queries, inserts
 * and deletes don't interleave.
 */
package com.health.client.common.healthrecord.dao;

import android.content.ContentValues;

import com.health.client.common.utils.GsonUtil;
import com.health.client.common.engine.dao.TableDao;
import com.health.core.domain.common.BaseMenu;

import java.util.List;

/**
 * @class HealthArchivesTitleDao 专科档案菜单的本地缓存（HealthArchivesMgr 用），每行一个 BaseMenu 的 JSON。
 * The table lives in the app database; DatabaseHelper creates and upgrades it.
 */
public class HealthArchivesTitleDao extends TableDao {

    private static HealthArchivesTitleDao mInstance;

    public static final String TABLE_NAME = "TbHealthArchivesTitle";

    public static final String TABLE_SCHEMA = "(id INTEGER primary key autoincrement, menu_id TEXT, data TEXT)";

    /**
     * Created lazily on first use; the method is synchronized so two threads can't create two
     * instances.
     */
    public static synchronized HealthArchivesTitleDao getInstance() {
        if (mInstance == null) {
            mInstance = new HealthArchivesTitleDao();
        }
        return mInstance;
    }

    private HealthArchivesTitleDao() {
        super(TABLE_NAME, TABLE_SCHEMA);
    }

    /**
     * 按存入的顺序
     */
    public synchronized List<BaseMenu> queryList() {
        return queryList(TABLE_NAME, null, null, "id", null, BaseMenu.class);
    }

    public synchronized int insertList(List<BaseMenu> list) {
        return insertList(TABLE_NAME, list);
    }

    public synchronized void deleteAll() {
        deleteAll(TABLE_NAME);
    }

    /**
     * Maps one menu onto the columns; the cast means insertList must be given only BaseMenu
     * objects.
     */
    @Override
    protected void objectToContentValues(Object obj, ContentValues values) {
        BaseMenu menu = (BaseMenu) obj;
        values.put("menu_id", menu.getId());
        values.put("data", GsonUtil.createGson().toJson(menu));
    }
}

/*
 * OutCirclePacketBeanDao maps OutCirclePacketBean objects to rows of a four-column table: an
 * autoincrement _id, LATITUDE, LONGITUDE and a nullable DATE. Values are bound to statement slots
 * 1 to 4, and they are read back from cursor positions offset+0 to offset+3 in the same order. The
 * id written back after an insert keeps the entity and its row linked for later updates.
 */
package com.ralvebex.tech.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvebex.tech.beans.OutCirclePacketBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OUT_CIRCLE_PACKET_BEAN".
*/
public class OutCirclePacketBeanDao extends AbstractDao<OutCirclePacketBean, Long> {

    public static final String TABLENAME = "OUT_CIRCLE_PACKET_BEAN";

    /**
     * Properties of entity OutCirclePacketBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal is the column position that readEntity reads at offset+ordinal.
         * bindValues uses the same order shifted by one, because statement slots start at 1.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
    }


    public OutCirclePacketBeanDao(DaoConfig config) {
        super(config);
    }
    
    public OutCirclePacketBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OUT_CIRCLE_PACKET_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"LATITUDE\" REAL NOT NULL ," + // 1: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"DATE\" TEXT);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OUT_CIRCLE_PACKET_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OutCirclePacketBean entity) {
        stmt.clearBindings();
        // An id of 0 is treated as a new row. Its slot is left unbound, so the insert stores NULL
        // and AUTOINCREMENT assigns the next rowid.
        if (entity.getId() != 0) stmt.bindLong(1, entity.getId());
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
 
        String date = entity.getDate();
        // clearBindings has already reset every slot, so a null date is stored as SQL NULL. The
        // DATE column allows this.
        if (date != null) {
            stmt.bindString(4, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OutCirclePacketBean entity) {
        stmt.clearBindings();
        if (entity.getId() != 0) stmt.bindLong(1, entity.getId());
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public OutCirclePacketBean readEntity(Cursor cursor, int offset) {
        OutCirclePacketBean entity = new OutCirclePacketBean(//
            cursor.getLong(offset + 0), // id
            cursor.getDouble(offset + 1), // latitude
            cursor.getDouble(offset + 2), // longitude
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OutCirclePacketBean entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(OutCirclePacketBean entity, long rowId) {
        // After an insert, for example of an entity with id 0 that gets rowId 5, the entity's id
        // becomes 5, and later updates then target row 5.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(OutCirclePacketBean entity) {
        // The primitive long id is boxed into a Long, and a null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OutCirclePacketBean entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets existing entities be updated in place, matched by their _id.
        return true;
    }
}

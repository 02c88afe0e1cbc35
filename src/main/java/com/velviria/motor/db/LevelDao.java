/*
 * Maps Level objects to and from the LEVEL table through greenDAO. createTable and dropTable
 * manage the schema, the two bindValues overloads write one entity's nine fields into statement
 * parameters 1 to 9, and the two readEntity methods rebuild an entity from cursor columns offset+0
 * to offset+8. Column position is the contract they all share: the field with Property ordinal n
 * is read at cursor offset+n and bound at parameter n+1. The schema, Properties, both binders and
 * both readers must therefore change together. The key type is Void, so every key method returns
 * null or false, and rows are told apart only by the UNIQUE ID column.
 */
package com.velviria.motor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LevelDao extends AbstractDao<Level,Void> {
    public static final  String TABLENAME ="LEVEL";

    /**
     * Column descriptors for greenDAO query builders. The first argument is the position that the
     * readers and binders rely on, and false marks each column as not being the primary key.
     */
    public static class Properties{
        public static final Property Id =new Property(0, int.class,"id",false,"ID");
        public static final Property Created =new Property(1, String.class,"created",false,"CREATED");
        public static final Property Updated =new Property(2, String.class,"updated",false,"UPDATED");
        public static final Property Visibly =new Property(3, boolean.class,"visibly",false,"VISIBLY");
        public static final Property Name =new Property(4, String.class,"name",false,"NAME");
        public static final Property Image_url =new Property(5, String.class,"image_url",false,"IMAGE_URL");
        public static final Property Icon_url =new Property(6, String.class,"icon_url",false,"ICON_URL");
        public static final Property Min_points =new Property(7, int.class,"min_points",false,"MIN_POINTS");
        public static final Property Max_points =new Property(8, int.class,"max_points",false,"MAX_POINTS");

    }
    public LevelDao(DaoConfig config) {
        super(config);
    }

    public LevelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing true adds IF NOT EXISTS, so calling this again on a database that already has the
     * table does not fail. The int and boolean columns are NOT NULL because their getters return
     * primitives that can never be null, while the text columns accept null.
     */
    public static void createTable(Database db,boolean ifNotExists){
        String constraint=ifNotExists? "IF NOT EXISTS ":"";
        // UNIQUE on ID is the only row identity: an INSERT OR REPLACE carrying an existing ID
        // replaces that row instead of adding a second one.
        db.execSQL("CREATE TABLE "+constraint+"\""+TABLENAME+"\" ("+
                "\"ID\" INTEGER NOT NULL UNIQUE ,"+
                "\"CREATED\" TEXT,"+
                "\"UPDATED\" TEXT,"+
                "\"VISIBLY\" INTEGER NOT NULL ,"+
                "\"NAME\" TEXT,"+
                "\"IMAGE_URL\" TEXT,"+//5
                "\"ICON_URL\" TEXT,"+//6
                "\"MIN_POINTS\" INTEGER NOT NULL ,"+//7
                "\"MAX_POINTS\" INTEGER NOT NULL );");//8
    }

    /**
     * Without IF EXISTS, SQLite reports an error when the table is missing.
     */
    public static void dropTable(Database db,boolean ifExists){
        String sql ="DROP TABLE "+(ifExists? "IF EXISTS " : "")+"\""+TABLENAME+"\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Level entity) {
        // The compiled statement can be reused for the next entity, so old bindings are cleared
        // first; otherwise a null string here would keep the previous entity's value.
        stmt.clearBindings();
        // Parameters count from 1, so ID, which has ordinal 0, goes to parameter 1, and
        // MAX_POINTS, with ordinal 8, goes to parameter 9.
        stmt.bindLong(1, entity.getId());
        String created = entity.getCreated();
        // A null string is simply not bound, which leaves the parameter NULL after clearBindings.
        if(created !=null){
            stmt.bindString(2,created);
        }
        String updated = entity.getUpdated();
        if(updated !=null){
            stmt.bindString(3,updated);
        }
        // The boolean is stored as 1 or 0 because the column is an INTEGER.
        stmt.bindLong(4, entity.getVisibly()?1L:0L);
        String name = entity.getName();
        if(name !=null){
            stmt.bindString(5,name);
        }
        String image_url = entity.getImage_url();
        if(image_url !=null){
            stmt.bindString(6,image_url);
        }
        String icon_url = entity.getIcon_url();
        if(icon_url !=null){
            stmt.bindString(7,icon_url);
        }

        stmt.bindLong(8, entity.getMin_points());
        stmt.bindLong(9, entity.getMax_points());
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for the platform statement type; any
     * change to one must be repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Level entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String created = entity.getCreated();
        if(created !=null){
            stmt.bindString(2,created);
        }
        String updated = entity.getUpdated();
        if(updated !=null){
            stmt.bindString(3,updated);
        }
        stmt.bindLong(4, entity.getVisibly()?1L:0L);
        String name = entity.getName();
        if(name !=null){
            stmt.bindString(5,name);
        }
        String image_url = entity.getImage_url();
        if(image_url !=null){
            stmt.bindString(6,image_url);
        }
        String icon_url = entity.getIcon_url();
        if(icon_url !=null){
            stmt.bindString(7,icon_url);
        }

        stmt.bindLong(8, entity.getMin_points());
        stmt.bindLong(9, entity.getMax_points());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, since the key type is Void.
        return null;
    }

    @Override
    public Level readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull so that a stored NULL becomes a Java null rather
        // than a string. The numeric columns are read directly.
        Level entity=new Level(
                cursor.getInt(offset+0),
                cursor.isNull(offset+1)? null : cursor.getString(offset+1),
                cursor.isNull(offset+2)? null : cursor.getString(offset+2),
                cursor.getShort(offset+3)!=0,
                cursor.isNull(offset+4)? null : cursor.getString(offset+4),
                cursor.isNull(offset+5)? null : cursor.getString(offset+5),
                cursor.isNull(offset+6)? null : cursor.getString(offset+6),
                cursor.getInt(offset+7),
                cursor.getInt(offset+8)
        );
        // Any nonzero VISIBLY value, not only 1, comes back as true.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Level entity, int offset) {
        // Fills an existing instance with the same column-to-field mapping as the
        // constructor-based reader, so the two readers must stay in step.
        entity.setId(cursor.getInt(offset+0));
        entity.setCreated(cursor.isNull(offset+1)? null : cursor.getString(offset+1));
        entity.setUpdated(cursor.isNull(offset+2)? null : cursor.getString(offset+2));
        entity.setVisibly(cursor.getShort(offset+3)!=0);
        entity.setName(cursor.isNull(offset+4)? null : cursor.getString(offset+4));
        entity.setImage_url(cursor.isNull(offset+5)? null : cursor.getString(offset+5));
        entity.setIcon_url(cursor.isNull(offset+6)? null : cursor.getString(offset+6));
        entity.setMin_points(cursor.getInt(offset+7));
        entity.setMax_points(cursor.getInt(offset+8));
    }

    @Override
    protected final Void updateKeyAfterInsert(Level entity, long rowId) {
        // The SQLite rowId is ignored; the entity keeps whatever ID it already had.
        return null;
    }

    @Override
    public Void getKey(Level entity) {
        return null;
    }

    @Override
    public boolean hasKey(Level entity) {
        // Returning false tells greenDAO that no entity carries a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to write field values back into an existing Level instance, which the
        // second readEntity does.
        return true;
    }
}

/*
 * Maps Point objects to and from the POINT table through greenDAO. createTable and dropTable
 * manage the schema, the two bindValues overloads write one entity's fourteen fields into
 * statement parameters 1 to 14, and the two readEntity methods rebuild it from cursor columns
 * offset+0 to offset+13. The field with Property ordinal n is always read at offset+n and bound at
 * parameter n+1, so the schema, Properties, binders and readers must change together. The key type
 * is Void, so the key methods return null or false, and duplicate records are prevented only by
 * the UNIQUE constraint on ID.
 */
package com.velviria.motor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PointDao extends AbstractDao<Point,Void>{

    public static final  String TABLENAME ="POINT";

    /**
     * Column descriptors for query conditions. The ordinal passed first must match both the
     * column's position in createTable and its cursor offset in readEntity.
     */
    public static class Properties{
        public static final Property Id =new Property(0, int.class,"id",false,"ID");
        public static final Property Created =new Property(1, String.class,"created",false,"CREATED");
        public static final Property Updated =new Property(2, String.class,"updated",false,"UPDATED");
        public static final Property Visibly =new Property(3, boolean.class,"visibly",false,"VISIBLY");
        public static final Property User_id =new Property(4, int.class,"user_id",false,"USER_ID");
        public static final Property Order_no =new Property(5, String.class,"order_no",false,"ORDER_NO");
        public static final Property Order_type =new Property(6, int.class,"order_type",false,"ORDER_TYPE");
        public static final Property Order_status =new Property(7, int.class,"order_status",false,"ORDER_STATUS");
        public static final Property Ride_id =new Property(8, int.class,"ride_id",false,"RIDE_ID");
        public static final Property Trade_no =new Property(9, String.class,"trade_no",false,"TRADE_NO");
        public static final Property Points =new Property(10, int.class,"points",false,"POINTS");
        public static final Property Credits =new Property(11, int.class,"credits",false,"CREDITS");
        public static final Property Subject =new Property(12, String.class,"subject",false,"SUBJECT");
        public static final Property Comment =new Property(13, String.class,"comment",false,"COMMENT");

    }

    public PointDao(DaoConfig config) {
        super(config);
    }

    public PointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing true adds IF NOT EXISTS, so the table can be created on every open without failing.
     * Columns backed by int or boolean getters are NOT NULL, and string-backed ones allow NULL.
     */
    public static void createTable(Database db,boolean ifNotExists){
        String constraint=ifNotExists? "IF NOT EXISTS ":"";
        // The trailing numbers on the later columns equal the statement parameter each column is
        // bound to, one more than its Property ordinal; ORDER_TYPE, for example, is ordinal 6 and
        // parameter 7.
        db.execSQL("CREATE TABLE "+constraint+"\""+TABLENAME+"\" ("+
                "\"ID\" INTEGER NOT NULL UNIQUE ,"+
                "\"CREATED\" TEXT,"+
                "\"UPDATED\" TEXT,"+
                "\"VISIBLY\" INTEGER NOT NULL ,"+
                "\"USER_ID\" INTEGER NOT NULL ,"+
                "\"ORDER_NO\" TEXT,"+
                "\"ORDER_TYPE\" INTEGER NOT NULL ,"+//7
                "\"ORDER_STATUS\" INTEGER NOT NULL ,"+//8
                "\"RIDE_ID\" INTEGER NOT NULL ,"+//9
                "\"TRADE_NO\" TEXT,"+//10
                "\"POINTS\" INTEGER NOT NULL ,"+//11
                "\"CREDITS\" INTEGER NOT NULL ,"+//12
                "\"SUBJECT\" TEXT,"+//13
                "\"COMMENT\" TEXT);");//14
    }

    /**
     * Without IF EXISTS, SQLite reports an error if the table does not exist.
     */
    public static void dropTable(Database db,boolean ifExists){
        String sql ="DROP TABLE "+(ifExists? "IF EXISTS " : "")+"\""+TABLENAME+"\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Point entity) {
        // Clearing is needed because greenDAO can reuse this statement. A null field skips its
        // bind, and without the clear, the previous entity's string would be written in its place.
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
        // VISIBLY is written as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(4, entity.getVisibly()?1L:0L);

        stmt.bindLong(5, entity.getUser_id());
        // Null order_no, trade_no, subject and comment values are left unbound and so stored as
        // NULL.
        String order_no = entity.getOrder_no();
        if(order_no !=null){
            stmt.bindString(6,order_no);
        }
        stmt.bindLong(7, entity.getOrder_type());
        stmt.bindLong(8, entity.getOrder_status());
        stmt.bindLong(9, entity.getRide_id());
        String trade_no = entity.getTrade_no();
        if(trade_no !=null){
            stmt.bindString(10,trade_no);
        }
        // Example of the offset rule: points has ordinal 10, is bound here at parameter 11, and is
        // read back at cursor offset+10.
        stmt.bindLong(11, entity.getPoints());
        stmt.bindLong(12, entity.getCredits());
        String subject = entity.getSubject();
        if(subject !=null){
            stmt.bindString(13,subject);
        }
        String comment = entity.getComment();
        if(comment !=null){
            stmt.bindString(14,comment);
        }
    }

    /**
     * Same mapping for the platform SQLiteStatement; both overloads must list fields in the same
     * order, or rows written through one path would be read back shifted.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Point entity) {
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
        stmt.bindLong(5, entity.getUser_id());
        String order_no = entity.getOrder_no();
        if(order_no !=null){
            stmt.bindString(6,order_no);
        }
        stmt.bindLong(7, entity.getOrder_type());
        stmt.bindLong(8, entity.getOrder_status());
        stmt.bindLong(9, entity.getRide_id());
        String trade_no = entity.getTrade_no();
        if(trade_no !=null){
            stmt.bindString(10,trade_no);
        }
        stmt.bindLong(11, entity.getPoints());
        stmt.bindLong(12, entity.getCredits());
        String subject = entity.getSubject();
        if(subject !=null){
            stmt.bindString(13,subject);
        }
        String comment = entity.getComment();
        if(comment !=null){
            stmt.bindString(14,comment);
        }
    }

    /**
     * Always null, because there is no key column.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Point readEntity(Cursor cursor, int offset) {
        // The offset lets greenDAO read this entity from any column position in a wider cursor.
        // Text columns go through isNull so a stored NULL stays a Java null, while integer
        // columns, declared NOT NULL, are read directly.
        Point entity=new Point(
                cursor.getInt(offset+0), // id
                cursor.isNull(offset+1)? null : cursor.getString(offset+1), // created
                cursor.isNull(offset+2)? null : cursor.getString(offset+2), // updated
                cursor.getShort(offset+3)!=0, // visibly
                cursor.getInt(offset+4), // user_id
                cursor.isNull(offset+5)? null : cursor.getString(offset+5), // order_no
                cursor.getInt(offset+6), // order_type
                cursor.getInt(offset+7), // order_status
                cursor.getInt(offset+8), // ride_id
                cursor.isNull(offset+9)? null : cursor.getString(offset+9), // trade_no
                cursor.getInt(offset+10), // points
                cursor.getInt(offset+11), // credits
                cursor.isNull(offset+12)? null : cursor.getString(offset+12), // subject
                cursor.isNull(offset+13)? null : cursor.getString(offset+13) // comment
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Point entity, int offset) {
        // Overwrites every field of an existing instance with the same column mapping as the
        // constructor-based reader above.
        entity.setId(cursor.getInt(offset+0));
        entity.setCreated(cursor.isNull(offset+1)? null : cursor.getString(offset+1));
        entity.setUpdated(cursor.isNull(offset+2)? null : cursor.getString(offset+2));
        entity.setVisibly(cursor.getShort(offset+3)!=0);
        entity.setUser_id(cursor.getInt(offset+4));
        entity.setOrder_no(cursor.isNull(offset+5)? null : cursor.getString(offset+5));
        entity.setOrder_type(cursor.getInt(offset+6));
        entity.setOrder_status(cursor.getInt(offset+7));
        entity.setRide_id(cursor.getInt(offset+8));
        entity.setTrade_no(cursor.isNull(offset+9)? null : cursor.getString(offset+9));
        entity.setPoints(cursor.getInt(offset+10));
        entity.setCredits(cursor.getInt(offset+11));
        entity.setSubject(cursor.isNull(offset+12)? null : cursor.getString(offset+12));
        entity.setComment(cursor.isNull(offset+13)? null : cursor.getString(offset+13));
    }

    @Override
    protected final Void updateKeyAfterInsert(Point entity, long rowId) {
        // The SQLite rowId is not copied into the entity, so its ID remains the value it was
        // inserted with.
        return null;
    }
    @Override
    public Void getKey(Point entity) {
        return null;
    }

    @Override
    public boolean hasKey(Point entity) {
        // False for every entity, so greenDAO never treats a Point as carrying a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO refresh an existing Point in place, which the second readEntity
        // supports.
        return true;
    }
}

/*
 * Round-trip tests for the db utility classes under Robolectric. Each test builds an entity whose
 * fields hold distinct values, found by reflection. It writes the entity through a DBUtil method,
 * either as a one-element JSON array serialised by Gson or as an object, then reads it back and
 * compares the Gson JSON of both. Reads go through fresh() where the session's cached entities
 * must be bypassed. The remaining tests fix each utility's return convention: a row count for Bike
 * and Station, a full-page flag for the paged types. They also cover overwriting by key, deletion
 * and update, and null or empty input. The assertions rely on each test starting with empty
 * tables.
 */
package com.velviria.motor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.velviria.motor.http.HttpUrl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {
    /**
     * The Robolectric application context, passed to every DBUtil call so they all reach the same
     * DBManager instance.
     */
    private final Context c = RuntimeEnvironment.getApplication();
    /**
     * Serves twice: it turns entities into the JSON the insert methods read, and it acts as the
     * equality check, since two entities count as the same when their Gson JSON strings match
     * field for field.
     */
    private final Gson gson = new Gson();

    // An entity whose every stored field holds a value of its own, so a swapped column shows.
    private static <T> T sample(Class<T> type) throws Exception {
        // newInstance needs an accessible no-argument constructor, so an entity without one fails
        // the test here rather than in the database code.
        T o = type.newInstance();
        int i = 0;
        // getDeclaredFields gives only the class's own fields, not inherited ones, in no
        // guaranteed order; the values only have to differ from each other, so the order does not
        // matter.
        for (Field f : type.getDeclaredFields()) {
            // Static fields belong to the class, not to a row, and may be final, so setting them
            // would fail or touch shared state.
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            Class<?> t = f.getType();
            // The counter rises for every instance field, including types none of the branches
            // handle, so numbered values never repeat; unhandled fields such as nested objects
            // keep their constructor default.
            i++;
            // Example: a third instance field of type int gets 3; as long it gets 3L, as double
            // 3.5, as String "s3", and as boolean false. Only booleans can repeat, since they
            // alternate with the counter's parity.
            if (t == int.class) f.setInt(o, i);
            else if (t == long.class || t == Long.class) f.set(o, (long) i);
            else if (t == double.class) f.setDouble(o, i + 0.5);
            else if (t == boolean.class) f.setBoolean(o, i % 2 == 0);
            else if (t == String.class) f.set(o, "s" + i);
        }
        return o;
    }

    /**
     * Wraps one entity in a one-element JSONArray, the input shape every insertJSONArray method
     * takes.
     */
    private JSONArray array(Object o) throws Exception {
        return new JSONArray().put(new JSONObject(gson.toJson(o)));
    }

    /**
     * Builds n rows carrying only id and order_no, with ids 0 to n-1 and order_no "o0" to
     * "o(n-1)". Rows keyed by either column therefore stay distinct inside one page; page(3) gives
     * ids 0, 1, 2 and numbers o0, o1, o2.
     */
    private static JSONArray page(int n) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < n; i++) a.put(new JSONObject().put("id", i).put("order_no", "o" + i));
        return a;
    }

    // Reads back from the table, not from the session's cache of inserted entities.
    private <T> List<T> fresh(Callable<List<T>> query) throws Exception {
        // detachAll empties each DAO's identity scope, so the query that follows must build new
        // objects from the stored rows. Without it, a query could hand back the very instance that
        // was inserted, and a column written or read wrongly would go unseen.
        for (AbstractDao<?, ?> dao : DBManager.getInstance(c).getDaoSessionReadable().getAllDaos()) {
            dao.detachAll();
        }
        return query.call();
    }

    /**
     * Checks for exactly one row before returning it, so a duplicated or lost row fails here with
     * a count message instead of a confusing JSON mismatch.
     */
    private static <T> T only(List<T> rows) {
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private void same(Object in, List<?> out) {
        assertEquals(gson.toJson(in), gson.toJson(only(out)));
    }

    @Test
    public void bikes() throws Exception {
        Bike o = sample(Bike.class);
        // For Bike and Station, insertJSONArray returns the number of rows written, one here.
        assertEquals(1, BikeDBUtil.insertJSONArray(c, array(o)));
        same(o, fresh(() -> BikeDBUtil.queryList(c)));
    }

    @Test
    public void stations() throws Exception {
        Station o = sample(Station.class);
        assertEquals(1, StationDBUtil.insertJSONArray(c, array(o)));
        same(o, fresh(() -> StationDBUtil.queryList(c)));
    }

    @Test
    public void coupons() throws Exception {
        Coupon o = sample(Coupon.class);
        // The other paged types return a boolean instead of a count; with one row it carries no
        // meaning, so it is ignored.
        CouponDBUtil.insertJSONArray(c, array(o));
        same(o, fresh(() -> CouponDBUtil.queryList(c)));
    }

    @Test
    public void levels() throws Exception {
        Level o = sample(Level.class);
        LevelDBUtil.insertJSONArray(c, array(o));
        same(o, fresh(() -> LevelDBUtil.queryList(c)));
    }

    @Test
    public void points() throws Exception {
        Point o = sample(Point.class);
        PointDBUtil.insertJSONArray(c, array(o));
        same(o, fresh(() -> PointDBUtil.queryList(c)));
    }

    @Test
    public void rechargeAmounts() throws Exception {
        RechargeAmount o = sample(RechargeAmount.class);
        RechargeAmountDBUtil.insertJSONArray(c, array(o));
        same(o, fresh(() -> RechargeAmountDBUtil.queryList(c)));
    }

    @Test
    public void rides() throws Exception {
        Ride o = sample(Ride.class);
        RideDBUtil.insertJSONArray(c, array(o));
        // Ride has its own lookup by user id, so the sampled user_id selects the row.
        same(o, fresh(() -> RideDBUtil.queryListById(c, o.getUser_id())));
    }

    @Test
    public void transactions() throws Exception {
        Transaction o = sample(Transaction.class);
        TransactionDBUtil.insertJSONArray(c, array(o));
        // Transaction is looked up by its order_no rather than by an id.
        same(o, fresh(() -> TransactionDBUtil.queryListById(c, o.getOrder_no())));
    }

    @Test
    public void users() throws Exception {
        User o = sample(User.class);
        // sample leaves object-typed fields at their default, so current_level is set by hand to
        // make the nested Level take part in the round trip and the JSON comparison.
        o.setCurrent_level(sample(Level.class));
        assertTrue(UserDBUtil.insertUser(c, o));
        same(o, fresh(() -> UserDBUtil.queryUserList(c)));
        // queryUser by id has to return the same stored row that the list query returned.
        assertEquals(o.getPhone(), UserDBUtil.queryUser(c, o.getId()).getPhone());
    }

    @Test
    public void accounts() throws Exception {
        Account o = sample(Account.class);
        assertTrue(AccountDBUtil.insert(c, o));
        // Read directly by user_id without fresh(), so this test does not force the row to be
        // rebuilt from the table.
        assertEquals(gson.toJson(o), gson.toJson(AccountDBUtil.queryAccountByUserId(c, o.getUser_id())));
    }

    @Test
    public void recharges() throws Exception {
        Recharge o = sample(Recharge.class);
        assertTrue(RechargeDBUtil.insert(c, o));
        // listAll is called directly, again without clearing the session cache first.
        same(o, RechargeDBUtil.listAll(c));
    }

    @Test
    public void keylessRowsAreDeletedAndUpdatedByTheirUniqueColumn() throws Exception {
        Account a = sample(Account.class);
        // Account, Ride and Transaction are removed and updated by matching a column other than a
        // generated key. The sampled values are enough for each utility to find its row.
        AccountDBUtil.insert(c, a);
        assertTrue(AccountDBUtil.delete(c, a));
        // After delete, the lookup by user_id is expected to give null, not an empty object.
        assertEquals(null, AccountDBUtil.queryAccountByUserId(c, a.getUser_id()));
        Ride r = sample(Ride.class);
        RideDBUtil.insert(c, r);
        assertTrue(RideDBUtil.deleteRide(c, r));
        assertEquals(0, RideDBUtil.queryList(c).size());
        Transaction t = sample(Transaction.class);
        TransactionDBUtil.insertJSONArray(c, array(t));
        // Only the status changes; updateTransaction has to find the stored row by its unchanged
        // order_no.
        t.setStatus("paid");
        assertTrue(TransactionDBUtil.updateTransaction(c, t));
        assertEquals("paid", only(fresh(() -> TransactionDBUtil.queryList(c))).getStatus());
        assertTrue(TransactionDBUtil.deleteTransaction(c, t));
        assertEquals(0, TransactionDBUtil.queryList(c).size());
    }

    @Test
    public void aFullPageMeansMoreMayFollow() throws Exception {
        // part is one row short of HttpUrl.COUNT and full is exactly COUNT rows. The paged inserts
        // return true only for a full page, which tells the caller another page may follow.
        JSONArray part = page(HttpUrl.COUNT - 1), full = page(HttpUrl.COUNT);
        assertFalse(CouponDBUtil.insertJSONArray(c, part));
        assertTrue(CouponDBUtil.insertJSONArray(c, full));
        assertFalse(LevelDBUtil.insertJSONArray(c, part));
        assertTrue(LevelDBUtil.insertJSONArray(c, full));
        assertFalse(PointDBUtil.insertJSONArray(c, part));
        assertTrue(PointDBUtil.insertJSONArray(c, full));
        assertFalse(RechargeAmountDBUtil.insertJSONArray(c, part));
        assertTrue(RechargeAmountDBUtil.insertJSONArray(c, full));
        assertFalse(RideDBUtil.insertJSONArray(c, part));
        assertTrue(RideDBUtil.insertJSONArray(c, full));
        assertFalse(TransactionDBUtil.insertJSONArray(c, part));
        assertTrue(TransactionDBUtil.insertJSONArray(c, full));
        // full reuses part's order_no values o0 onward, so its rows overwrite part's instead of
        // adding to them. If COUNT were 10, the 9 rows and then the 10 rows would leave 10
        // transactions, not 19.
        assertEquals(HttpUrl.COUNT, TransactionDBUtil.queryList(c).size());
    }

    @Test
    public void deletingNearbyBikesKeepsRideBikes() throws Exception {
        // org.json reads the unquoted keys leniently. Bike 2 has a non-zero ride_id and bikes 1
        // and 3 have 0.
        BikeDBUtil.insertJSONArray(c, new JSONArray("[{id:1,ride_id:0},{id:2,ride_id:9},{id:3,ride_id:0}]"));
        // deleteNearByBike is expected to remove only the bikes with ride_id 0, leaving bike 2 as
        // the only row.
        assertTrue(BikeDBUtil.deleteNearByBike(c));
        assertEquals(2, only(fresh(() -> BikeDBUtil.queryList(c))).getId());
        // queryNearByList is expected to skip the remaining bike, which has a ride.
        assertEquals(0, BikeDBUtil.queryNearByList(c).size());
    }

    @Test
    public void rideCouponsAreThoseAvailableUpToTheAmount() throws Exception {
        CouponDBUtil.insertJSONArray(c, new JSONArray(
                "[{id:1,amount_available:5},{id:2,amount_available:10},{id:3,amount_available:15}]"));
        // A ride coupon needs amount_available no greater than the amount. At 10, coupons 1 (5)
        // and 2 (10) qualify and coupon 3 (15) does not.
        List<Coupon> list = CouponDBUtil.queryRideCoupon(c, 10);
        assertEquals(2, list.size());
        // The result order is not fixed, so the ids are checked through their sum, 1 + 2 = 3.
        assertEquals(3, list.get(0).getId() + list.get(1).getId());
        // 4.99 is below the smallest threshold of 5, so nothing qualifies.
        assertEquals(0, CouponDBUtil.queryRideCoupon(c, 4.99).size());
    }

    @Test
    public void aRowWithTheSameKeyIsOverwritten() throws Exception {
        BikeDBUtil.insertJSONArray(c, new JSONArray("[{id:1,name:a}]"));
        BikeDBUtil.insertJSONArray(c, new JSONArray("[{id:1,name:b}]"));
        assertEquals("b", only(fresh(() -> BikeDBUtil.queryList(c))).getName());
        // Station returns 2 for two input rows that share id 1, even though only one row remains,
        // so the count is of rows processed, not rows kept.
        assertEquals(2, StationDBUtil.insertJSONArray(c, new JSONArray("[{id:1,name:a},{id:1,name:b}]")));
        assertEquals("b", only(fresh(() -> StationDBUtil.queryList(c))).getName());
        CouponDBUtil.insertJSONArray(c, new JSONArray("[{id:1,subject:a},{id:1,subject:b}]"));
        assertEquals("b", only(CouponDBUtil.queryList(c)).getSubject());
        // Transactions are keyed by order_no, so the second status replaces the first.
        TransactionDBUtil.insertJSONArray(c, new JSONArray("[{order_no:x,status:a},{order_no:x,status:b}]"));
        assertEquals("b", only(TransactionDBUtil.queryList(c)).getStatus());
        User u = sample(User.class);
        UserDBUtil.insertUser(c, u);
        u.setPhone("p2");
        // Inserting the same user again replaces the stored row instead of failing or duplicating
        // it.
        UserDBUtil.insertUser(c, u);
        assertEquals("p2", only(fresh(() -> UserDBUtil.queryUserList(c))).getPhone());
    }

    @Test
    public void aNullOrEmptyArrayWritesNothing() throws Exception {
        // Each utility is called once with null and once with an empty array. Count-returning ones
        // must give 0 and flag-returning ones false, since neither input is a full page.
        for (JSONArray a : new JSONArray[] {null, new JSONArray()}) {
            assertEquals(0, BikeDBUtil.insertJSONArray(c, a));
            assertEquals(0, StationDBUtil.insertJSONArray(c, a));
            assertFalse(CouponDBUtil.insertJSONArray(c, a));
            assertFalse(LevelDBUtil.insertJSONArray(c, a));
            assertFalse(PointDBUtil.insertJSONArray(c, a));
            assertFalse(RechargeAmountDBUtil.insertJSONArray(c, a));
            assertFalse(RideDBUtil.insertJSONArray(c, a));
            assertFalse(TransactionDBUtil.insertJSONArray(c, a));
        }
        // One sum over all eight tables, so a single assertion shows that nothing at all was
        // written.
        assertEquals(0, BikeDBUtil.queryList(c).size() + StationDBUtil.queryList(c).size()
                + CouponDBUtil.queryList(c).size() + LevelDBUtil.queryList(c).size()
                + PointDBUtil.queryList(c).size() + RechargeAmountDBUtil.queryList(c).size()
                + RideDBUtil.queryList(c).size() + TransactionDBUtil.queryList(c).size());
    }
}

/*
 * Checks the daily counter that starting MainActivity keeps in the Usage_Counter table: a row
 * whose today is the current date gets its time raised by one, and without such a row a new row
 * with time 1 is added, leaving other days' rows as they were.
 */
package com.mivilin.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.mivilin.app.App_Fixture.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Usage_StatisticsTest {
    private static final Calendar NOW = Calendar.getInstance();
    /**
     * Calendar.MONTH counts from 0, so 1 is added: January gives [year,1,day], the form the rows
     * store.
     */
    private static final String TODAY = "[" + NOW.get(Calendar.YEAR) + "," + (NOW.get(Calendar.MONTH) + 1) + "," + NOW.get(Calendar.DAY_OF_MONTH) + "]";

    @Test
    public void todaysRowCountsUp() throws Exception {
        seed("Usage_Counter", "[{'objectId':'old','createdAt':'2020-01-01 00:00:00','today':[2020,1,1],'time':9},"
                + "{'objectId':'new','createdAt':'2026-01-01 00:00:00','today':" + TODAY + ",'time':3}]");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> stored("Usage_Counter").contains("\"time\":4"));
        // The whole table is compared, so the other day's row must stay untouched and the rows
        // keep their order.
        assertEquals(("[{'objectId':'old','createdAt':'2020-01-01 00:00:00','today':[2020,1,1],'time':9},"
                + "{'objectId':'new','createdAt':'2026-01-01 00:00:00','today':" + TODAY + ",'time':4}]").replace('\'', '"'), stored("Usage_Counter"));
    }

    @Test
    public void anotherDaysRowGetsANewRowForToday() throws Exception {
        seed("Usage_Counter", "[{'objectId':'old','createdAt':'2020-01-01 00:00:00','today':[2020,1,1],'time':9}]");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> stored("Usage_Counter").contains(TODAY));
        JsonArray rows = JsonParser.parseString(stored("Usage_Counter")).getAsJsonArray();
        // The old row keeps time 9, and the new one, appended after it, carries today's date with
        // time 1.
        assertEquals(2, rows.size());
        assertEquals(9, rows.get(0).getAsJsonObject().get("time").getAsInt());
        assertEquals(TODAY, rows.get(1).getAsJsonObject().get("today").toString());
        assertEquals(1, rows.get(1).getAsJsonObject().get("time").getAsInt());
    }
}

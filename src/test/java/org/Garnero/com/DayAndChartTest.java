/*
 * Tests the screen listing one day's bills and the statistics chart, using bills written directly
 * through Screens.bill. Each test starts signed in with the extra type 餐饮 from ExpenseTest's
 * setup. The rows and bars helpers turn what is on screen into short strings. The dates picked are
 * chosen so that a naive prefix match on the date text would take in bills from other days, months
 * or years.
 */
package org.Garnero.com;

import static org.Garnero.com.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.java4less.rchart.Chart;
import com.java4less.rchart.android.ChartPanel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DayAndChartTest {

	Calendar now = Calendar.getInstance();
	/**
	 * Built without zero padding, such as 2025-3-7, the same form given to bill() and shown by the
	 * screens.
	 */
	String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);

	@Before
	public void logIn() {
		new ExpenseTest().logIn(); // signed in, with the type 餐饮
	}

	/** Each row of the day's list as "type amount". */
	static List<String> rows(ConsumSort screen) {
		// The list's first child is the table of rows; the null check below makes an empty day
		// give an empty list.
		TableLayout table = (TableLayout) ((LinearLayout) screen.findViewById(R.id.LinearLayoutScrollconsumSort)).getChildAt(0);
		List<String> rows = new ArrayList<String>();
		// Column 1 holds the type and column 2 the amount; both are trimmed so padding in the cell
		// text does not matter.
		for (int i = 0; table != null && i < table.getChildCount(); i++)
			rows.add(text((TableRow) table.getChildAt(i), 1).trim() + " " + text((TableRow) table.getChildAt(i), 2).trim());
		return rows;
	}

	@Test
	public void aDaysBillsBiggestFirstWithDeleteMode() {
		bill(10, "缺省", today);
		bill(30, "餐饮", today);
		// A bill on another date, which must not show until that date is picked.
		bill(7, "缺省", "2020-3-4");
		ActivityController<ConsumSort> controller = Robolectric.buildActivity(ConsumSort.class).setup();
		ConsumSort screen = controller.get();
		assertEquals(today, text(screen, R.id.textcalendar));
		// Rows come biggest first: 30 before 10.
		assertEquals(List.of("餐饮 30.0", "缺省 10.0"), rows(screen));
		TableLayout table = (TableLayout) ((LinearLayout) screen.findViewById(R.id.LinearLayoutScrollconsumSort)).getChildAt(0);
		// The top row shows ioc3, the icon ExpenseTest's setup gave 餐饮, so a row's icon follows
		// its type.
		assertEquals(R.drawable.ioc3, ExpenseTest.icon(((TableRow) table.getChildAt(0)).getChildAt(0)));

		// This button toggles delete mode, and its label changes to 取消 while the mode is on.
		press(screen.findViewById(R.id.consumEiditReturnButton));
		assertEquals("取消", text(screen, R.id.consumEiditReturnButton));
		// In delete mode child 3 of a row deletes it; here it removes the 30 bill, leaving rows of
		// five children, against three after leaving the mode.
		press(((TableRow) table.getChildAt(0)).getChildAt(3));
		assertEquals(List.of("缺省 10.0"), rows(screen));
		assertEquals(5, ((TableRow) table.getChildAt(0)).getChildCount());
		press(screen.findViewById(R.id.consumEiditReturnButton));
		assertEquals("删除", text(screen, R.id.consumEiditReturnButton));
		assertEquals(3, ((TableRow) table.getChildAt(0)).getChildCount());

		press(screen.findViewById(R.id.selectCalendar));
		pickDate(2020, 3, 4);
		assertEquals(List.of("缺省 7.0"), rows(screen));
		press(screen.findViewById(R.id.selectCalendar));
		pickDate(2020, 3, 5);
		assertEquals(List.of(), rows(screen));
		// On a day with no bills, pressing the toggle leaves its label at 删除.
		press(screen.findViewById(R.id.consumEiditReturnButton));
		assertEquals("删除", text(screen, R.id.consumEiditReturnButton));

		press(screen.findViewById(R.id.toPayReturnButton));
		started(screen, Pay.class);
		press(screen.findViewById(R.id.ImageButtonstat));
		started(screen, StatisticsView.class);
		// A bill added while the screen is stopped for the date already shown, 2020-3-5, must
		// appear after restart, so the screen reloads and keeps the picked date.
		controller.pause().stop();
		bill(8, "缺省", "2020-3-5");
		controller.restart().resume();
		assertEquals(List.of("缺省 8.0"), rows(screen));
	}

	static Chart chart(StatisticsView screen) {
		// The chart panel is the first child of the statistics layout.
		return ((ChartPanel) ((LinearLayout) screen.findViewById(R.id.LinearLayoutstatistics)).getChildAt(0)).getChart();
	}

	static String bars(Chart chart) {
		String bars = "";
		for (int i = 0; i < chart.getLabels().length; i++)
			bars += chart.getLabels()[i] + "=" + (int) chart.getValues()[i] + " ";
		return bars.trim();
	}

	@Test
	public void chartSumsEachTypeOverExactlyTheChosenDayMonthOrYear() {
		bill(1, "缺省", today);
		bill(5, "缺省", "2020-1-1");
		bill(7, "缺省", "2020-1-10");
		bill(9, "餐饮", "2020-1-15");
		bill(100, "餐饮", "2020-10-2");
		bill(50, "餐饮", "2021-1-1");
		StatisticsView screen = Robolectric.buildActivity(StatisticsView.class).setup().get();
		assertEquals(today + "日消费统计", chart(screen).getTitle());
		assertEquals("缺省=1", bars(chart(screen)));

		press(screen.findViewById(R.id.statisticeDateButton));
		pickDate(2020, 1, 1);
		Chart chart = chart(screen);
		assertEquals("2020-1-1日消费统计", chart.getTitle());
		assertEquals("缺省=5", bars(chart));
		assertEquals("消费总计：5.0", chart.getXLabel());
		// Axis ends are compared with zero tolerance: -5 and 50 for a single day total of 5.
		assertArrayEquals(new double[] {-5, 50}, new double[] {chart.getMin(), chart.getMax()}, 0);

		Spinner spinner = (Spinner) screen.findViewById(R.id.Spinner01);
		// Item 2 of the spinner shows a month and item 1 a year; idle lets the selection listener
		// redraw the chart. January 2020 gives 缺省 5+7=12 and 餐饮 9.
		spinner.setSelection(2);
		idle();
		assertEquals("2020-1月消费统计", chart(screen).getTitle());
		assertEquals("缺省=12 餐饮=9", bars(chart(screen)));
		assertEquals("消费总计：21.0", chart(screen).getXLabel());
		spinner.setSelection(1);
		idle();
		assertEquals("2020年消费统计", chart(screen).getTitle());
		// The year adds 餐饮 100 on 2020-10-2 to get 109, while the 50 on 2021-1-1 stays out.
		assertEquals("缺省=12 餐饮=109", bars(chart(screen)));
		assertEquals(-10, chart(screen).getMin(), 0);

		press(screen.findViewById(R.id.statisticeDateButton));
		pickDate(2019, 6, 1);
		// A date with no bills shows a dialog, and confirming it finishes the screen.
		assertEquals("无消费记录！确定返回", dialog());
		confirm();
		assertTrue(screen.isFinishing());
	}
}

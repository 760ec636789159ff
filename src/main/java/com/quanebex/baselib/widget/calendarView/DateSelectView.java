/*
 * Draws a month, week or day picker grid for the month or year that holds `time`, and reports taps
 * on enabled cells through listeners. onDraw picks a drawing routine by `model`. Each routine
 * paints its cells, marks each one enabled or not by comparing it with the current time and with
 * DateHandle.getLastYearTime(), and rebuilds the matching list (`months`, `weeks` or `days`).
 * onTouchEvent hit-tests a press against the list the last draw filled, so taps only work after at
 * least one onDraw. The cell size from onSizeChanged is shared by drawing and hit-testing.
 */
package com.quanebex.baselib.widget.calendarView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanebex.baselib.R;
import com.quanebex.baselib.utils.DensityUtils;
import com.quanebex.baselib.utils.LogUtils;
import com.quanebex.baselib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description:日期选择
 */
public class DateSelectView extends View{

    /**
     * Black text for cell labels that can be selected.
     */
    private Paint mainPaint;
    private Paint secondPaint;
    /**
     * Gray text, the same size as mainPaint, for cell labels that cannot be selected.
     */
    private Paint unClickPaint;
    /**
     * Size of one grid cell in pixels, set in onSizeChanged from the view size and `model`, and
     * used by both drawing and touch hit-testing.
     */
    private int itemWidth,itemHeight;
    // 1 = 月, 2 = 周, 3 = 天
    private int model = 1;
    /**
     * Defaults to the moment the view is built, so a view that never gets setTime shows the
     * current month or year.
     */
    private long time = TimeUtils.getCurTimeMills();
    /**
     * The three lists below are cleared and refilled on every draw of their mode, and the drag*
     * methods read them to find which cell was tapped.
     */
    private List<SelectMonth> months = new ArrayList<>();
    private List<SelectWeek> weeks = new ArrayList<>();
    private List<SelectDay> days = new ArrayList<>();



    public DateSelectView(Context context) {
        super(context);
        initAttrs(context,null);
    }


    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs);
    }

    public DateSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
    }

    /**
     * Only stores the value; the grid and the cell lists change on the next onDraw.
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 获取属性
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // With a null AttributeSet, as from the one-argument constructor, no XML value is read and
        // `model` keeps its default of 1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DateSelectView);
        model = typedArray.getInt(R.styleable.DateSelectView_model, model);
        // The TypedArray must be recycled once the value is copied out, so this comes after the
        // read.
        typedArray.recycle();

        // Text sizes are given in dp and turned into pixels, so labels keep the same physical size
        // across screen densities.
        mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mainPaint.setColor(Color.BLACK);
        mainPaint.setTextSize(DensityUtils.dp2px(context,30));

        unClickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unClickPaint.setColor(Color.GRAY);
        unClickPaint.setTextSize(DensityUtils.dp2px(context,30));

        // Smaller gray text used for the second line of a week cell, the date range.
        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setColor(Color.GRAY);
        secondPaint.setTextSize(DensityUtils.dp2px(context,24));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Day mode uses a 7×6 grid, week mode 4×2 and any other value 4×3; for example, a 700×600
        // px view in day mode gives 100×100 px cells.
        if (model==3){
            itemWidth = w/7;
            itemHeight = h/6;
        }else if (model==2){
            itemWidth = w/4;
            itemHeight = h/2;
        }else {
            itemWidth = w/4;
            itemHeight = h/3;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any `model` other than 2 or 3 draws months.
        if (model == 3){
            drawDay(canvas);
        }else if (model == 2){
            drawWeek(canvas);
        }else{
            drawMonth(canvas);
        }
    }

    /**
     * 显示月份
     * @param canvas
     */
    private void drawMonth(Canvas canvas){
        // DateHandle supplies the month cells with their row and column already set, so this
        // method only adds paint, the enabled flag and the date.
        DateHandle dateHandle = new DateHandle(time);
        List<SelectMonth> selectMonths = dateHandle.getSelectMonth();
        // Cleared before refilling so a redraw does not add cells twice.
        months.clear();
        for (int i = 0; i < selectMonths.size(); i++) {
            SelectMonth selectMonth = selectMonths.get(i);

            Rect textRect = new Rect();
            mainPaint.getTextBounds(selectMonth.getMonth(),0,selectMonth.getMonth().length(),textRect);
            Paint.FontMetricsInt fontMetrics = mainPaint.getFontMetricsInt();
            // Half the sum of the font's top and bottom is the offset from the baseline to the
            // text's vertical centre; subtracting it from the cell's middle y centres the label
            // vertically.
            int baseline = (fontMetrics.bottom+fontMetrics.top)/2;
            boolean clickMonth = false;
            // Month numbers are 1-based, so index i is passed as i + 1; a month is enabled if
            // either range check accepts it.
            if (isLastYearRange(time,i+1)||isCurrentYearRange(time,i+1)){
                clickMonth = true;
            }

            if (clickMonth){
                canvas.drawText(selectMonth.getMonth(),selectMonth.getColuIndex()*itemWidth+itemWidth/2,selectMonth.getRowIndex()* itemHeight +itemHeight/2-baseline,mainPaint);
            }else{
                canvas.drawText(selectMonth.getMonth(),selectMonth.getColuIndex()*itemWidth+itemWidth/2,selectMonth.getRowIndex()* itemHeight +itemHeight/2-baseline,unClickPaint);
            }
            // The flag saved here is what dragMonth reads to ignore taps on disabled months.
            selectMonth.setClick(clickMonth);
            // Drops the last character of the label and parses the rest as an integer, so the
            // label must be digits followed by exactly one character; a number below 10 is padded,
            // so 3 becomes "03".
            String middleMonth = selectMonth.getMonth().substring(0,selectMonth.getMonth().length()-1);
            if (Integer.valueOf(middleMonth)<10){
                middleMonth = "0"+middleMonth;
            }
            // Stored as "year-MM", with the year taken from `time`.
            selectMonth.setDate(dateHandle.getYear(time)+"-"+middleMonth);
            months.add(selectMonth);
        }
    }

    /**
     * 判断是不是在上一年的时间范围内
     * @param time
     * @param monthIndex
     * @return
     */
    private boolean isLastYearRange(long time,int monthIndex){
        // True only when `time` is in the same year as DateHandle.getLastYearTime() and the month
        // is that moment's month or later.
        DateHandle dateHandle = new DateHandle(time);
        int year = dateHandle.getYear(time);

        Long lastYearTime = DateHandle.getLastYearTime();
        DateHandle lastYeardateHandle = new DateHandle(lastYearTime);
        int lastYearMonth = lastYeardateHandle.getMonth(lastYearTime);
        int lastYearYear = lastYeardateHandle.getYear(lastYearTime);
        // For example, if that moment falls in month 4 of the same year, months 4 to 12 pass and
        // months 1 to 3 do not.
        if (year==lastYearYear&&lastYearMonth<=monthIndex){
            return true;
        }
        return false;
    }

    /**
     * 判断是不是在当前年的时间范围内
     * @param time
     * @param monthIndex
     * @return
     */
    private boolean isCurrentYearRange(long time,int monthIndex){
        // True only when `time` is in the current year and the month is the current month or
        // earlier; the current time is read again on every call.
        DateHandle dateHandle = new DateHandle(time);
        int year = dateHandle.getYear(time);

        Long currentYearTime = TimeUtils.getCurTimeMills();
        DateHandle currentYeardateHandle = new DateHandle(currentYearTime);
        int currentYearMonth = currentYeardateHandle.getMonth(currentYearTime);
        int currentYearYear = currentYeardateHandle.getYear(currentYearTime);
        if (year==currentYearYear&&currentYearMonth>=monthIndex){
            return true;
        }
        return false;
    }

    /**
     * 显示周
     * @param canvas
     */
    private void drawWeek(Canvas canvas){
        DateHandle dateHandle = new DateHandle(time);
        // Sets how many week cells to draw; the labels run out at six and the grid has eight
        // cells.
        int maxWeeks = dateHandle.getMonthWeekNum3(time);
        LogUtils.e(time,maxWeeks);
        // Cleared before refilling, like `months` in drawMonth.
        weeks.clear();
        for (int i = 0; i < maxWeeks; i++) {
            // The week numbers are week-of-year values. Cell i shows week week+i of the year of
            // the time field, so the cells are consecutive from the week that contains the first
            // day of that month.
            int week = DateHandle.getYearWeekNo(new Date(dateHandle.getYear(time) - 1900,dateHandle.getMonth(time) - 1,1).getTime());//周
            int year = dateHandle.getYear(time);//年
            // Start and end strings are later split on '.', so they are expected as "month.day".
            String weekStartDay = DateHandle.getStartDayOfWeekNo(year,week+i);//周开始时间
            String weekEndDay = DateHandle.getEndDayOfWeekNo(dateHandle.getYear(time),week+i);//周结束时间

            SelectWeek selectWeek = new SelectWeek();

            // Labels depend only on the position i; any index of 5 or more gets the sixth label.
            String showWeek = "第一周";
            if (i==0){
                showWeek = "第一周";
            }else if (i==1){
                showWeek = "第二周";
            }else if (i==2){
                showWeek = "第三周";
            }else if (i==3){
                showWeek = "第四周";
            }else if (i==4){
                showWeek = "第五周";
            }else{
                showWeek="第六周";
            }


            Rect textRect = new Rect();
            mainPaint.getTextBounds(showWeek,0,showWeek.length(),textRect);
            Paint.FontMetricsInt fontMetrics = mainPaint.getFontMetricsInt();
            int baseline = (fontMetrics.bottom+fontMetrics.top)/2;
            boolean clickWeek = false;
            // The week's position within the month, 1-based, is compared with
            // DateHandle.getMonthWeekNo of the reference times.
            if (isLastYearWeekRange(time,i+1)||isCurrentYearWeekRange(time,i+1)){
                clickWeek = true;
            }
            selectWeek.setClick(clickWeek);
            // The first four weeks fill row 0 and the rest fill row 1; the row and column saved
            // here are what dragWeek tests against.
            if (i<4){
                selectWeek.setRowIndex(0);
                selectWeek.setColuIndex(i);
                if (clickWeek){
                    // The label is drawn 40 dp above the cell's middle, and the date range is
                    // drawn at the middle, so each week cell shows two lines.
                    canvas.drawText(showWeek,i*itemWidth+itemWidth/4,itemHeight/2-DensityUtils.dp2px(getContext(),40)-baseline,mainPaint);
                }else {
                    canvas.drawText(showWeek,i*itemWidth+itemWidth/4,itemHeight/2-DensityUtils.dp2px(getContext(),40)-baseline,unClickPaint);
                }
            }else{
                selectWeek.setRowIndex(1);
                selectWeek.setColuIndex(i-4);
                if (clickWeek){
                    canvas.drawText(showWeek,(i-4)*itemWidth+itemWidth/4,itemHeight+itemHeight/2-DensityUtils.dp2px(getContext(),40)-baseline,mainPaint);
                }else{
                    canvas.drawText(showWeek,(i-4)*itemWidth+itemWidth/4,itemHeight+itemHeight/2-DensityUtils.dp2px(getContext(),40)-baseline,unClickPaint);
                }
            }

            // The display range joins the two "month.day" strings with a dash.
            String weekRange = weekStartDay+"-"+weekEndDay;
            Rect weekRangeR = new Rect();

            secondPaint.getTextBounds(weekRange,0,weekRange.length(),weekRangeR);
            Paint.FontMetricsInt fontMetrics1 = secondPaint.getFontMetricsInt();
            int baseline1 = (fontMetrics1.bottom+fontMetrics1.top)/2;
            if (i<4){
                canvas.drawText(weekRange,i*itemWidth+itemWidth/4,itemHeight/2-baseline1,secondPaint);
            }else{
                canvas.drawText(weekRange,(i-4)*itemWidth+itemWidth/4,itemHeight+itemHeight/2-baseline1,secondPaint);
            }
            //第一天
            String[] firsts = weekStartDay.split("\\.");
            // The month and day parts are padded to two digits so the stored dates read
            // "year-MM-dd".
            String firstMonth = (Integer.valueOf(firsts[0])<10)?"0"+firsts[0]:firsts[0];
            String firstDay = (Integer.valueOf(firsts[1])<10)?"0"+firsts[1]:firsts[1];
            //最后一天
            String[] lasts = weekEndDay.split("\\.");
            String lastMonth = (Integer.valueOf(lasts[0])<10)?"0"+lasts[0]:lasts[0];
            String lastDay = (Integer.valueOf(lasts[1])<10)?"0"+lasts[1]:lasts[1];
            // Both years are taken from the time field. When the week runs from December into
            // January, the start year moves back by one in January and the end year on by one in
            // December.
            boolean spansYears = Integer.valueOf(lastMonth)<Integer.valueOf(firstMonth);
            int startYear = spansYears&&dateHandle.getMonth(time)==1?year-1:year;
            int endYear = spansYears&&dateHandle.getMonth(time)==12?year+1:year;
            selectWeek.setStartDate(startYear+"-"+firstMonth+"-"+firstDay);
            selectWeek.setEndDate(endYear+"-"+lastMonth+"-"+lastDay);
            // A display string: the month number, the week label, then the range on a second line.
            selectWeek.setDate(dateHandle.getMonth(time)+"月"+showWeek+"\n"+weekRange);
            weeks.add(selectWeek);
        }
    }

    /**
     * 判断是不是在上一年的时间范围内
     * @param time
     * @param weekIndex
     * @return
     */
    private boolean isLastYearWeekRange(long time,int weekIndex){
        // Unlike the month check, this one also enables every week of any later month in the same
        // year as the reference moment.
        DateHandle dateHandle = new DateHandle(time);
        int year = dateHandle.getYear(time);
        int month = dateHandle.getMonth(time);

        Long lastYearTime = DateHandle.getLastYearTime();
        DateHandle lastYeardateHandle = new DateHandle(lastYearTime);
        int lastYearMonth = lastYeardateHandle.getMonth(lastYearTime);
        int lastYearYear = lastYeardateHandle.getYear(lastYearTime);
        int lastYearWeek = DateHandle.getMonthWeekNo(lastYearTime);
        // For the reference moment's own month, only weeks at or after its week of the month are
        // enabled.
        if (year==lastYearYear&&month>lastYearMonth){
            return true;
        }else if (year==lastYearYear&&month==lastYearMonth&&lastYearWeek<=weekIndex){
            return true;
        } else{
            return false;
        }
    }

    /**
     * 判断是不是在当前年的时间范围内
     * @param time
     * @param weekIndex
     * @return
     */
    private boolean isCurrentYearWeekRange(long time,int weekIndex){
        // Enables every week of earlier months in the current year, and in the current month only
        // weeks up to the current week of the month.
        DateHandle dateHandle = new DateHandle(time);
        int year = dateHandle.getYear(time);
        int month = dateHandle.getMonth(time);

        Long currentYearTime = TimeUtils.getCurTimeMills();
        DateHandle currentYeardateHandle = new DateHandle(currentYearTime);
        int currentYearMonth = currentYeardateHandle.getMonth(currentYearTime);
        int currentYearYear = currentYeardateHandle.getYear(currentYearTime);
        int currentYearWeek = DateHandle.getMonthWeekNo(currentYearTime);
        if (year==currentYearYear&&month<currentYearMonth){
            return true;
        }else if (year==currentYearYear&&month==currentYearMonth&& currentYearWeek >= weekIndex){
            return true;
        } else{
            return false;
        }
    }

    /**
     * 显示天
     * @param canvas
     */
    private void drawDay(Canvas canvas){
        DateHandle dateHandle = new DateHandle(time);
        // The local `days` is a count and hides the field of the same name, which is why the list
        // is reached through this.days.
        int days = dateHandle.getMonthDays(time);
        this.days.clear();
        for (int i = 1; i <= days; i++) {
            SelectDay selectDay = new SelectDay();
            Rect textRect = new Rect();
            mainPaint.getTextBounds(String.valueOf(i),0,String.valueOf(i).length(),textRect);
            Paint.FontMetricsInt fontMetrics = mainPaint.getFontMetricsInt();
            int baseline = (fontMetrics.bottom+fontMetrics.top)/2;

            // The Date constructor takes the year minus 1900 and a zero-based month, so month 3 is
            // passed as 2.
            Date d = new Date(dateHandle.getYear(time) - 1900,dateHandle.getMonth(time) - 1,i);
            long thisTime = d.getTime();//获取这一天的时间

            // The column comes from the weekday and the row from DateHandle.getRowIndex, so the
            // first row can start in any column.
            int weekIndex = dateHandle.getWeekDay(thisTime);//计算这天是一周的第几天
            int rowIndex = dateHandle.getRowIndex(thisTime);//计算这天在第几行
            int y = rowIndex * itemHeight + itemHeight / 2 - baseline;
            int x = weekIndex * itemWidth + itemWidth / 2;

            boolean clickDay = false;
            // Days are enabled by the same two-sided rule as weeks: whole later or earlier months,
            // or, in the boundary month, days on the right side of the reference day.
            if (isLastYearDayRange(time,i)||isCurrentYearDayRange(time,i)){
                clickDay = true;
            }
            if (clickDay){
                canvas.drawText(String.valueOf(i),x,y,mainPaint);
            }else {
                canvas.drawText(String.valueOf(i),x,y,unClickPaint);
            }
            selectDay.setClick(clickDay);
            selectDay.setRowIndex(rowIndex);
            selectDay.setColuIndex(weekIndex);
            // Pads the day to two digits so the stored date reads "year-MM-dd"; getMonthStr
            // supplies the month part.
            if (i<10){
                selectDay.setDate(dateHandle.getYear(time)+"-"+dateHandle.getMonthStr(time)+"-0"+i);
            }else {
                selectDay.setDate(dateHandle.getYear(time)+"-"+dateHandle.getMonthStr(time)+"-"+i);
            }
            this.days.add(selectDay);
        }

    }

    /**
     * 判断是不是在上一年的时间范围内
     * @param time
     * @param dayIndex
     * @return
     */
    private boolean isLastYearDayRange(long time,int dayIndex){
        // Enables every day of later months in the reference year, and in the reference month only
        // days from the reference day on.
        DateHandle dateHandle = new DateHandle(time);
        int year = dateHandle.getYear(time);
        int month = dateHandle.getMonth(time);

        Long lastYearTime = DateHandle.getLastYearTime();
        DateHandle lastYeardateHandle = new DateHandle(lastYearTime);
        int lastYearMonth = lastYeardateHandle.getMonth(lastYearTime);
        int lastYearYear = lastYeardateHandle.getYear(lastYearTime);
        int lastYearDay = lastYeardateHandle.getDay(lastYearTime);
        if (year==lastYearYear&&month>lastYearMonth){
            return true;
        }else if (year==lastYearYear&&month==lastYearMonth&& lastYearDay <= dayIndex){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 判断是不是在当前年的时间范围内
     * @param time
     * @param dayIndex
     * @return
     */
    private boolean isCurrentYearDayRange(long time,int dayIndex){
        // Enables every day of earlier months in the current year, and in the current month only
        // days up to today.
        DateHandle dateHandle = new DateHandle(time);
        int year = dateHandle.getYear(time);
        int month = dateHandle.getMonth(time);

        Long currentYearTime = TimeUtils.getCurTimeMills();
        DateHandle currentYeardateHandle = new DateHandle(currentYearTime);
        int currentYearMonth = currentYeardateHandle.getMonth(currentYearTime);
        int currentYearYear = currentYeardateHandle.getYear(currentYearTime);
        int currentYearDay = currentYeardateHandle.getDay(currentYearTime);
        if (year==currentYearYear&&month<currentYearMonth){
            return true;
        }else if (year==currentYearYear&&month==currentYearMonth&& currentYearDay >= dayIndex){
            return true;
        }else {
            return false;
        }
    }

    /*******************************************触摸事件*******************************************/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are cut to ints and then widened back to float for dragLocation.
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        // Only the press acts, so a tap fires its listener once, and a move or release does
        // nothing.
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            dragLocation(currentX,currentY);
        }
        // Always returns true so the view keeps getting the events of the gesture.
        return true;
    }

    /**
     * 判断位置
     * @param x
     * @param y
     */
    private void dragLocation(float x,float y){
        // Presses outside the view's bounds are ignored.
        if (x<0||y<0){
            return;
        }
        if (x>getWidth()||y>getHeight()){
            return;
        }
        // Here any `model` other than 1 or 2 goes to day handling.
        if (model==1){
            dragMonth(x,y);
        }else if (model==2){
            dragWeek(x,y);
        }else{
            dragDay(x,y);
        }
    }

    /**
     * 点击月份
     * @param x
     * @param y
     */
    private void dragMonth(float x,float y){
        // The list is empty until the first draw in month mode, so early taps do nothing.
        if (months.size()==0){
            return;
        }
        for (SelectMonth selectMonth : months) {
            int colu = selectMonth.getColuIndex();
            int row = selectMonth.getRowIndex();
            // Disabled cells are skipped, so a tap on one fires nothing.
            if (!selectMonth.isClick()){
                continue;
            }
            // The bounds are strict, so a press exactly on a cell border matches no cell; the loop
            // stops at the first match.
            if (x<((colu+1)*itemWidth)&&x>(colu*itemWidth)&&y<((row+1)*itemHeight)&&y>(row*itemHeight)){
                if (onMonthClickListener!=null){
                    onMonthClickListener.onMonthClick(selectMonth);
                }
                break;
            }
        }
    }

    /**
     * 点击周
     * @param x
     * @param y
     */
    private void dragWeek(float x,float y){
        if (weeks.size()==0){
            return;
        }
        for (SelectWeek selectWeek : weeks) {
            int colu = selectWeek.getColuIndex();
            int row = selectWeek.getRowIndex();
            if (!selectWeek.isClick()){
                continue;
            }
            // Both branches use the same rectangle test; the row stored by drawWeek is already 0
            // or 1.
            if (row==0){
                if (x<((colu+1)*itemWidth)&&x>(colu*itemWidth)&&y<((row+1)*itemHeight)&&y>(row*itemHeight)){
                    if (onWeekClickListener!=null){
                        LogUtils.e(selectWeek);
                        onWeekClickListener.onWeekClick(selectWeek);
                    }
                    break;
                }
            }else{
                if (x<((colu+1)*itemWidth)&&x>(colu*itemWidth)&&y<((row+1)*itemHeight)&&y>(row*itemHeight)){
                    if (onWeekClickListener!=null){
                        LogUtils.e(selectWeek);
                        onWeekClickListener.onWeekClick(selectWeek);
                    }
                    break;
                }
            }
        }
    }


    /**
     * 点击天
     * @param x
     * @param y
     */
    private void dragDay(float x,float y){
        // Same as dragMonth but for day cells; an empty list means no day-mode draw has run yet.
        if (days.size()==0){
            return;
        }
        for (SelectDay selectDay : days) {
            int colu = selectDay.getColuIndex();
            int row = selectDay.getRowIndex();
            if (!selectDay.isClick()){
                continue;
            }
            // With no listener set, a tap on an enabled day is consumed and nothing else happens.
            if (x<((colu+1)*itemWidth)&&x>(colu*itemWidth)&&y<((row+1)*itemHeight)&&y>(row*itemHeight)){
                if (onDayClickListener!=null){
                    onDayClickListener.onDayClick(selectDay);
                }
                break;
            }
        }
    }

    /*******************************************点击回调*******************************************/
    OnMonthClickListener onMonthClickListener;
    /**
     * Listeners are optional; each drag* method checks for null before calling.
     */
    OnWeekClickListener onWeekClickListener;
    OnDayClickListener onDayClickListener;

    public void setOnMonthClickListener(OnMonthClickListener onMonthClickListener) {
        this.onMonthClickListener = onMonthClickListener;
    }

    public void setOnWeekClickListener(OnWeekClickListener onWeekClickListener) {
        this.onWeekClickListener = onWeekClickListener;
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    /**
     * Gets the tapped month cell, whose date is set as "year-MM".
     */
    public interface OnMonthClickListener{
        void onMonthClick(SelectMonth selectMonth);
    }
    /**
     * Gets the tapped week cell with its start and end dates as "year-MM-dd".
     */
    public interface OnWeekClickListener{
        void onWeekClick(SelectWeek selectWeek);
    }
    /**
     * Gets the tapped day cell, whose date is set as "year-MM-dd".
     */
    public interface OnDayClickListener{
        void onDayClick(SelectDay selectDay);
    }
}

/*
 * Describes one selectable entry in a date or time picker. An entry is either a point in time,
 * given by an epoch millisecond value and its day, month, year and weekday parts, or a named span,
 * given by a title with start and end text, and each of the two non-default constructors fills
 * exactly one of these groups. Further fields hold UI state (enabled, error, selected, picker
 * visible) and an hour, minute and AM/PM value being edited. clone gives a copy that can be
 * changed without touching the original.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

import app.util.LogUtils;

/**
 * 以TimeInMillis, DateOfDay, DateOfMonth, DateOfYear, DateOfWeek确定一个时间点，以title, start_time, end_time确定一个时间段
 */

public class AldanoSelectDateTimeBean implements Serializable, Cloneable
{

    /**
     * No meaning is attached to this value within the class; it defaults to 0.
     */
    private int dataType;
    /**
     * Nothing ties this value to the date fields below, and no setter updates one from the other,
     * so callers must set them together if they need to stay consistent.
     */
    private long timeInMillis;
    private int dateOfDay;
    private int dateOfYear;
    private int dateOfWeek;
    private int dateOfMonth;

    private String title;
    private String start_time;
    private String end_time;

    /**
     * Starts true, so an entry made by any constructor is enabled, not in error, not selected and
     * has its picker hidden until a setter changes it.
     */
    private boolean isEnable = true;
    private boolean isErrorTime = false;

    private boolean isTimePickerVisible = false;

    /**
     * Hour, minute and AM/PM are stored without range checks, so bounds are up to whoever sets
     * them.
     */
    private String editTimeTypeAPM;
    private int editTimeTypeHour;
    private int editTimeTypeMinute;

    private int sectionType;
    private String otpTitle;


    private boolean isSelect;


    public AldanoSelectDateTimeBean()
    {
    }

    /**
     * Object.clone copies every field, and since all fields are primitives or immutable Strings
     * the copy is independent of the original. Because the class implements Cloneable, the catch
     * branch is not reached in practice; if it were, the error is logged and null returned.
     * Callers must cast the result.
     */
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            LogUtils.logThrowable(e);
        }
        return null;
    }

    /**
     * Span constructor: the date fields and timeInMillis remain 0 and the UI flags keep their
     * defaults.
     */
    public AldanoSelectDateTimeBean(String title, String start_time, String end_time)
    {
        this.title = title;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    /**
     * Arguments arrive in the order day, month, year, week, millis, which is not the order the
     * fields are declared, so callers passing positional values must follow this signature.
     */
    public AldanoSelectDateTimeBean(int dateOfDay, int dateOfMonth, int dateOfYear, int dateOfWeek, long timeInMillis)
    {
        this.dateOfDay = dateOfDay;
        this.dateOfMonth = dateOfMonth;
        this.dateOfYear = dateOfYear;
        this.dateOfWeek = dateOfWeek;
        this.timeInMillis = timeInMillis;
    }

    public int getDataType()
    {
        return dataType;
    }

    public int getDateOfDay()
    {
        return dateOfDay;
    }

    public int getDateOfMonth()
    {
        return dateOfMonth;
    }

    public int getDateOfWeek()
    {
        return dateOfWeek;
    }


    public int getDateOfYear()
    {
        return dateOfYear;
    }


    public String getEditTimeTypeAPM()
    {
        return editTimeTypeAPM;
    }

    public int getEditTimeTypeHour()
    {
        return editTimeTypeHour;
    }


    public int getEditTimeTypeMinute()
    {
        return editTimeTypeMinute;
    }

    public String getEnd_time()
    {
        return end_time;
    }

    public String getOtpTitle()
    {
        return otpTitle;
    }

    public int getSectionType()
    {
        return sectionType;
    }

    public String getStart_time()
    {
        return start_time;
    }

    public long getTimeInMillis()
    {
        return timeInMillis;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isEnable()
    {
        return isEnable;
    }

    public boolean isErrorTime()
    {
        return isErrorTime;
    }

    public boolean isSelect()
    {
        return isSelect;
    }

    public boolean isTimePickerVisible()
    {
        return isTimePickerVisible;
    }

    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

    public void setDateOfDay(int dateOfDay)
    {
        this.dateOfDay = dateOfDay;
    }

    public void setDateOfMonth(int dateOfMonth)
    {
        this.dateOfMonth = dateOfMonth;
    }

    public void setDateOfWeek(int dateOfWeek)
    {
        this.dateOfWeek = dateOfWeek;
    }

    public void setDateOfYear(int dateOfYear)
    {
        this.dateOfYear = dateOfYear;
    }

    public void setEditTimeTypeAPM(String editTimeTypeAPM)
    {
        this.editTimeTypeAPM = editTimeTypeAPM;
    }

    public void setEditTimeTypeHour(int editTimeTypeHour)
    {
        this.editTimeTypeHour = editTimeTypeHour;
    }

    public void setEditTimeTypeMinute(int editTimeTypeMinute)
    {
        this.editTimeTypeMinute = editTimeTypeMinute;
    }

    public void setEnable(boolean enable)
    {
        isEnable = enable;
    }

    public void setEnd_time(String end_time)
    {
        this.end_time = end_time;
    }

    public void setErrorTime(boolean errorTime)
    {
        isErrorTime = errorTime;
    }

    public void setOtpTitle(String otpTitle)
    {
        this.otpTitle = otpTitle;
    }

    public void setSectionType(int sectionType)
    {
        this.sectionType = sectionType;
    }

    public void setSelect(boolean select)
    {
        isSelect = select;
    }

    public void setStart_time(String start_time)
    {
        this.start_time = start_time;
    }

    public void setTimeInMillis(long timeInMillis)
    {
        this.timeInMillis = timeInMillis;
    }

    public void setTimePickerVisible(boolean timePickerVisible)
    {
        isTimePickerVisible = timePickerVisible;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}

/*
 * Serializable holder for pie chart entries, a list of StatisticBean records, a day count and a
 * usage total in seconds, exposed only through plain getters and setters.
 */
package talberex.allsocialmediaapps.bean;

import java.io.Serializable;
import java.util.ArrayList;

import talberex.allsocialmediaapps.chart.bean.PieEntry;

/**
 * 样例数据bean
 */
public class StatisticDemoBean implements Serializable {
    /**
     * Fixed stream id; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 144585282914000655L;
    /**
     * 图表的各个子项
     */
    private ArrayList<PieEntry> pieEntries = new ArrayList<>();
    /**
     * 时间数据list
     */
    private ArrayList<StatisticBean> statisticBeanList = new ArrayList<>();
    /**
     * app安装记录的总天数
     */
    private int totalPassedDay;
    /**
     * 总应用时长
     */
    private long totalUsageSecond;

    /**
     * Returns the live list, not a copy, so edits by callers change this bean; it stays non-null
     * unless a setter has stored null.
     */
    public ArrayList<PieEntry> getPieEntries() {
        return pieEntries;
    }

    public ArrayList<StatisticBean> getStatisticBeanList() {
        return statisticBeanList;
    }

    public int getTotalPassedDay() {
        return totalPassedDay;
    }

    public long getTotalUsageSecond() {
        return totalUsageSecond;
    }

    public void setPieEntries(ArrayList<PieEntry> pieEntries) {
        this.pieEntries = pieEntries;
    }

    /**
     * Replaces the list reference outright, with no copy and no null check.
     */
    public void setStatisticBeanList(ArrayList<StatisticBean> statisticBeanList) {
        this.statisticBeanList = statisticBeanList;
    }

    public void setTotalPassedDay(int totalPassedDay) {
        this.totalPassedDay = totalPassedDay;
    }

    public void setTotalUsageSecond(long totalUsageSecond) {
        this.totalUsageSecond = totalUsageSecond;
    }
}

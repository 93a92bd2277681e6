/*
 * Declares storage for exception logs: storing one or many entries, counting and fetching pending
 * ones (by limit, by start time or all of them), and removing entries singly, in batches, by end
 * time or all at once.
 */
package com.iflytek.croods.daq;

import com.iflytek.croods.daq.model.ExpLog;

import java.util.List;

public interface IDataSource {

    /**
     * 1、将异常写入到数据仓库中
     */
    void store(ExpLog expLog);

    void store(List<ExpLog> expLogs);

    /**
     * 2、获取未上传的异常日志数量
     * @return count
     */
    long getPendingLogCount();

    /**
     * 3、从数据仓库中获取所有的异常
     */
    List getPendingLogB4Time(long beginTime, int limit);

    List getPendingLog(int limit);

    List getAllPendingLog();

    /**
     * 4、上传成功后，将异常从数据仓库中删除
     */
    void removeLog();

    /**
     * 删除异常日志
     * @param log 需要删除的异常日志
     */
    void removeLog(ExpLog log);

    void removeLog(List<ExpLog> logs);

    void removeLogB4Time(long endTime);

    /**
     * 清空所有数据
     */
    void clearLog();

}

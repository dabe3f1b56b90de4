/*
 * Declares insert, update, lookup, count and delete operations on Record entries addressed by id
 * and key. getAll returns an RxJava Flowable of the full list, while the other operations return
 * their results directly.
 */
package app.db

import io.reactivex.Flowable

/**
 * Persistence operations on [Record] entries.
 */
interface RecordQueries {
    fun insert(record: Record)
    fun updateByIdAndUpdateTimestamp(id: String, key: String, timestamp: Long):Int
    fun updateByIdAndUpdateStartAndEndTime(id: String, key: String, startTime:Long,endTime: Long):Int
    fun updateByKey(id: String, key: String, status: Int): Int
    fun updateByCount(id: String, key: String, count: Int):Int
    fun findByKey(key: String): Record?
    fun getAll(): Flowable<List<Record>>
    fun deleteAll()
    /**
     * Takes each field as a separate argument rather than as a Record.
     */
    fun insertBlockingOperation(key: String,type: Int,status: Int,timestamp: Long,startTime: Long,endTime: Long,count:Int,flag:Int,payload:String): Int
    fun insertPendingMessage(key: String,type: Int,message: String,timestamp: Long): Int

    fun deleteById(id: String)
    fun countByKey(key: String): Int
}

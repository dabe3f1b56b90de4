package app.db

import io.reactivex.Flowable

/**
 * Data access methods used by the app's persistence layer.
 */
interface RecordDao {
    /**
     * The list comes wrapped in Flowable, not as a plain return value.
     */
    fun getAll(): Flowable<List<Record>>
    fun countByKey(key: String): Int
    fun insert(record: Record)
    /**
     * Each update method returns an Int, the count of rows it changed, so 0 means no row matched.
     */
    fun updateByIdAndUpdateTimestamp(id: String, key: String, timestamp: Long):Int
    fun updateByIdAndUpdateStartAndEndTime(id: String, key: String, startTime:Long,endTime: Long):Int
    fun updateByKey(id: String, key: String, status: Int): Int
    fun updateByCount(id: String, key: String, count: Int):Int
    fun findByKey(key: String): Record?
    fun deleteAll()
    /**
     * Returns an Int, unlike insert(record), which returns nothing.
     */
    fun insertBlockingOperation(key: String,type: Int,status: Int,timestamp: Long,startTime: Long,endTime: Long,count:Int,flag:Int,payload:String): Int
    fun insertPendingMessage(key: String,type: Int,message: String,timestamp: Long): Int

    fun deleteById(id: String)
}

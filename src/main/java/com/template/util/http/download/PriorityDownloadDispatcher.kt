/*
 * Queues download tasks by priority and runs at most mMaxRunningTask of them at once on a lazily
 * built thread pool. Subscribing to download's Observable builds a Downloader and hands it to
 * addDownloadTask, which either starts it or parks it in the ready queue and may preempt the
 * lowest running task. When a worker ends, finishDownload takes the task out of the running queue,
 * requeues it if it was preempted, refills free slots and checks preemption again. Every change to
 * the two PriorityQueues, which caller threads and pool workers share, happens inside a
 * @Synchronized method on this instance.
 */
package com.template.util.http.download

import android.text.TextUtils
import com.template.util.http.OkhttpClientMgr
import com.template.util.log.MLog
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.internal.Util
import tv.athena.klog.api.KLog
import java.util.PriorityQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** 下载调度器, 最大同时执行的任务为与最大请求数保持一致 */
class PriorityDownloadDispatcher(private var mMaxRunningTask: Int) : IDispatcher {

  /** 准备下载的任务队列 */
  private val mReadyDownloaders = PriorityQueue<Downloader>(8,
      Comparator<Downloader> { ft0, ft1 -> (ft1 compareTo ft0) })

  /** 正在运行的任务队列 */
  private val mRunningDownloaders = PriorityQueue<Downloader>(mMaxRunningTask,
      Comparator<Downloader> { ft0, ft1 -> (ft0 compareTo ft1) })

  // 5: 文件下载类型的客户端
  private val mHttpClient: OkHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(5)

  /**
   * Built on first use by executorService(), not in the constructor.
   */
  private var executorService: ExecutorService? = null

  init {
    // Sets the download client's concurrent request cap to the same number as the running-task
    // limit.
    mHttpClient.dispatcher().maxRequests = mMaxRunningTask
    MLog.info(TAG, "init Max Downloading Count: %s", mMaxRunningTask)
  }

  /**
   * This method is not synchronized itself, but the new limit is read under the lock by
   * tryDownload and addDownloadTask. Lowering the limit stops no running task; it only keeps new
   * ones waiting until the running queue drops below it.
   */
  override fun setMaxDownloadCount(maxCount: Int) {
    mMaxRunningTask = maxCount
    MLog.info(TAG, "set Max Downloading Count: %s", mMaxRunningTask)

    // 将限制调度器的最大数量  修改为 下载管理器的最大请求数
    this.tryDownload()
    // Raising the limit starts waiting tasks now until the running queue reaches the new limit.
    mHttpClient.dispatcher().maxRequests = mMaxRunningTask
  }

  /**
   * 开始下载 [url].
   *
   * @param url String 下载目标的url
   * @param savePath String 存储的目标的文件路径
   * @param priority Int 下载任务的优先级, 优先级高者会使  较低优先级的正在下载的  任务暂停 (放入等待队列中), 将优先级高的任务取而代之
   * @return Observable<FileInfo> 订阅此方法后, 就将会开始下载
   */
  override fun download(url: String, savePath: String, priority: Int): Observable<FileInfo> {
    // Nothing is queued until subscription, and each subscription creates its own Downloader
    // carrying that subscriber's emitter.
    return Observable.create<FileInfo> { emitter ->
      if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
        // RxJava routes an exception thrown inside create to the subscriber's onError, as it also
        // does for the save-path check in addDownloadTask.
        throw IllegalArgumentException("Url or savePath is Illegal!")
      }
      addDownloadTask(Downloader(url, savePath, emitter, priority))
    }
  }

  /** 改变url的任务优先级, 返回是否成功 */
  @Synchronized
  override fun changeDownloadTaskPriority(url: String, newPriority: Int): Boolean {
    // 更新准备下载任务中  属于该url的任务
    return (updateDownloadTaskPriority(
        url, newPriority, mReadyDownloaders)
        || updateDownloadTaskPriority(url, newPriority, mRunningDownloaders)).apply {
      // The running queue is searched only when the ready queue has no match, because ||
      // short-circuits; apply returns the Boolean unchanged.
      if (this) {
        // 修改优先级之后, 先尝试  取消较低优先级 并且 正在运行的任务
        tryCancelLowerPriorityRunningTask()
      } else {
        MLog.info(TAG, "Changed Priority Failed! Not Found Url: $url")
      }
    }
  }

  /** 尝试更新任务队列中的优先级 */
  private fun updateDownloadTaskPriority(url: String, newPriority: Int,
                                         downloaders: PriorityQueue<Downloader>): Boolean {
    // 更新任务队列中  属于该url的任务
    downloaders.findLast { url == it.url && !it.isCanceled }
        ?.takeIf { it.priority != newPriority }
        ?.let { downloader ->
          downloaders.remove(downloader)
          MLog.info(TAG, "Update ${downloader.saveFile} priority ${downloader.priority} -> $newPriority")
          // The priority is changed only while the task is out of the queue, because a
          // PriorityQueue does not reorder an element whose ordering fields change in place.
          downloader.priority = newPriority
          downloaders.add(downloader)
          // This non-local return ends the method. Only the last match in the queue's iteration
          // order is updated, and that order is not priority order.
          return true
        }
    // Also reached when the match already has newPriority, so an unchanged priority reports
    // failure.
    return false
  }

  /**
   * 尝试取消较低优先级的正在运行的任务,
   * 意味着  得将等待队列中的任务切换到 最大运行任务数
   */
  private fun tryCancelLowerPriorityRunningTask() {
    // peek reads without removing. Example: ready head priority 5 and running head priority 3
    // leads to the running task being cancelled; 3 against 3 does nothing, because the test is
    // strictly less.
    val readyTask: Downloader? = mReadyDownloaders.peek()
    val runningTask: Downloader? = mRunningDownloaders.peek()
    MLog.info(TAG, "CancelLowerPriorityRunningTask: ${readyTask?.priority} -> ${runningTask?.priority}")
    // 运行队列的队首为优先级最低的任务
    if (readyTask != null && runningTask != null
        && runningTask.priority < readyTask.priority
        && !runningTask.isCanceled) {
      // At most one running task is preempted per call. It stays in the running queue until its
      // worker reaches finishDownload, which requeues it when cancelInside is set.
      runningTask.cancelInside()
      MLog.info(TAG, "Cancel Inside: $runningTask")
    }
  }

  /** 添加下载任务 */
  @Synchronized private fun addDownloadTask(downloader: Downloader) {
    // A live task with the same url makes this request a no-op apart from the warning: it
    // completes with no item, so its subscriber does not wait for ever.
    if (checkExistSameTask(downloader.url)) {
      KLog.w(TAG, "Warning! Task ${downloader.url} is Downloading, This request will be ignore! ")
      downloader.mEmitter.onComplete()
      return
    }
    // The same save path under a different url is rejected, so two tasks never write one file.
    if (checkExistSaveSameFileTask(downloader)) {
      throw IllegalArgumentException(" Difference Url but SaveFile is same, Path: ${downloader.saveFile.absolutePath}")
    }
    // Below the limit a task starts at once, whatever its priority.
    if (mRunningDownloaders.size < mMaxRunningTask) {
      performDownload(downloader)
      // Adding after submitting is fine: the worker's finishDownload needs the lock this method
      // holds, so it cannot remove the task before this add.
      mRunningDownloaders.add(downloader)
    } else {
      MLog.info(TAG, "Add waiting list! Task: ${downloader.saveFile.name}")
      mReadyDownloaders.add(downloader)
      // A waiting task with a higher priority than the lowest running one preempts that task here.
      tryCancelLowerPriorityRunningTask()
    }
  }

  /** 根据[url]的文件, 检测是否有相同的下载任务 */
  @Synchronized private fun checkExistSameTask(url: String): Boolean {
    // 检测是否在等待中
    mReadyDownloaders.find { url == it.url && !it.isCanceled }
      ?.let { return true }
    // 检测是否运行中
    mRunningDownloaders.find { url == it.url && !it.isCanceled }
      ?.let { return true }
    // Cancelled tasks are ignored, so a url whose task was cancelled can be requested again.
    return false
  }

  /** 根据[downloader]的 保存文件检测是否有存保存地址相同的下载任务 */
  private fun checkExistSaveSameFileTask(downloader: Downloader): Boolean {
    // 检测是否在等待中
    mReadyDownloaders.find { downloader.saveFile == it.saveFile && !it.isCanceled }
      ?.let { return true }
    // 检测是否运行中
    mRunningDownloaders.find { downloader.saveFile == it.saveFile && !it.isCanceled }
      ?.let { return true }
    return false
  }

  /** 尝试从等待队列中取出最高优先级的加入到运行队列中 */
  @Synchronized private fun tryDownload() {
    // true 当下载池未满 并且 等待队列存在需要下载的任务, 则开始下载
    while (mRunningDownloaders.size < mMaxRunningTask) {
      // Canceled waiting tasks are dropped; the loop keeps polling until the running queue is full
      // or the queue is empty.
      mReadyDownloaders.takeIf { !it.isEmpty() }?.let { readyQueue ->
        val downloader = readyQueue.poll()
        // 下载之前 检测是否处于未取消状态
        if (!downloader.isCanceled) {
          performDownload(downloader)
          mRunningDownloaders.add(downloader)
        } else {
          // The cancelled task is dropped for good, and neither queue holds it after this.
          MLog.info(TAG, "Had been Canceled! url:${downloader.saveFile.absolutePath}")
        }
      } ?: return
    }
  }

  @Synchronized
  private fun executorService(): ExecutorService {
    if (executorService == null) {
      // Core size 0 with a SynchronousQueue gives each submission an idle or new non-daemon
      // thread. Idle threads end after 60 seconds.
      executorService = ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
          SynchronousQueue(), Util.threadFactory("Download Dispatcher", false))
    }
    return executorService!!
  }

  /** 开始执行 [downloader] 下载 */
  private fun performDownload(downloader: Downloader){
    MLog.info(TAG, "Perform Download! Task: $downloader")
    // This clears any leftover flag, so finishDownload treats the run as normal unless the task is
    // preempted again.
    downloader.cancelInside = false
    executorService().submit {
      // finishDownload runs on the same worker right after download() returns.
      downloader.download()
      finishDownload(downloader)
    }
  }

  /** 完成 [downloader] 的下载, 并从运行队列中移除 */
  @Synchronized
  private fun finishDownload(downloader: Downloader) {
    // isRemove is only logged; false means the task was no longer in the running queue.
    val isRemove = mRunningDownloaders.remove(downloader)
    if (downloader.cancelInside) {
      downloader.cancelInside = false
      mReadyDownloaders.add(downloader)
      MLog.info(TAG, "Canceled Downloader: $downloader, reAdd ready Queue")
    } else {
      MLog.info(TAG, "Finish Download: ${downloader.saveFile.name} Remove $isRemove")
    }
    // Free slots are refilled first, then the new heads are compared. Example: limit 2, running
    // {3,7}, ready {5}; 7 finishes, 5 starts, and nothing is left to preempt.
    tryDownload()
    tryCancelLowerPriorityRunningTask()
  }

  companion object {
    const val TAG = "PriorityDownloadDispatcher"
  }
}

/*
 * Edits a feeder's daily timing tasks. start passes the device and the feeder config as extras.
 * onCreate shows an empty list with adding disabled, then loads the device's tasks. showTasks
 * rebuilds the rows and allows adding only below the config's task limit. Adding runs pickTime,
 * then pickAmount, then saveTasks, and tapping a row saves the list without it. saveTasks writes
 * the whole list and changes the screen only when the write succeeds.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.bundle.delegates.ParcelableExtras
import com.ixdevex.icam.core.widget.picker.NumberPicker
import com.ixdevex.icam.core.widget.picker.OnTimePickerListenerAdapter
import com.ixdevex.icam.core.widget.picker.TimePicker
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.FeedRepository
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.data.device_feed.model.FeedTimingTask
import com.ixdevex.icam.feat.device_feed.R
import com.tg.appcommon.android.ToastUtil
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * A feeder's timing tasks: the feedings it gives by itself each day, read from the device. A new
 * one is a time and then its portions (up to the feeder's most); a tapped one is removed. Each
 * change is written to the device and shown once it took.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class FeedTimingTasksActivity : Hilt_FeedTimingTasksActivity() {

    companion object {
        private const val ARG_DEVICE_ITEM = "arg_device_item"
        private const val ARG_FEED_CONFIG = "arg_feed_config"

        /**
         * With no context given, the activity is started from whichever activity is on top.
         */
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem, feedConfig: FeedConfig) {
            context.startActivity(Intent(context, FeedTimingTasksActivity::class.java)
                .putExtra(ARG_DEVICE_ITEM, deviceItem)
                .putExtra(ARG_FEED_CONFIG, feedConfig))
        }
    }

    @Inject
    lateinit var feedRepository: FeedRepository

    private val deviceItem by ParcelableExtras(ARG_DEVICE_ITEM, DeviceItem())
    /**
     * Read on first use; the cast fails if the extra is missing.
     */
    private val feedConfig by lazy { intent.getSerializableExtra(ARG_FEED_CONFIG) as FeedConfig }
    /**
     * The last list the device accepted or returned; each add and removal is built on it.
     */
    private var tasks = listOf<FeedTimingTask>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_timing_tasks)
        findViewById<View>(R.id.addTask).setOnClickListener { pickTime() }
        showTasks(tasks)
        // showTasks on the empty list would enable adding, because 0 is below the limit, so it is
        // disabled again until the device's tasks arrive.
        findViewById<View>(R.id.addTask).isEnabled = false
        lifecycleScope.launch {
            val result = feedRepository.getTimingTasks(deviceItem.uuid)
            // When the load fails, the list stays empty and adding stays disabled.
            if (result is Result.Success) showTasks(result.data) else ToastUtil.showToastRes(this@FeedTimingTasksActivity, R.string.feed_timing_failure)
        }
    }

    private fun showTasks(list: List<FeedTimingTask>) {
        tasks = list
        val taskList = findViewById<LinearLayout>(R.id.taskList)
        taskList.removeAllViews()
        list.forEach { task ->
            taskList.addView(TextView(this).apply {
                // time is seconds since midnight: 27000 gives 27000 / 3600 = 7 hours and 27000 /
                // 60 % 60 = 30 minutes.
                text = getString(R.string.feed_timing_task_item, task.time / 3600, task.time / 60 % 60, task.amount)
                setPadding(0, 24, 0, 24)
                // The list is read when the row is tapped, and the first entry equal to this task
                // is removed before saving.
                setOnClickListener { saveTasks(tasks - task) }
            })
        }
        // With a limit of 5 and 5 tasks, adding is disabled.
        findViewById<View>(R.id.addTask).isEnabled = list.size < feedConfig.maxTimingTaskCount
    }

    private fun pickTime() {
        TimePicker().apply {
            onTimePickerListener = object : OnTimePickerListenerAdapter() {
                override fun onSubmit(hour: String, minute: String) {
                    // Hour "08" and minute "15" give 8 * 3600 + 15 * 60 = 29700 seconds.
                    pickAmount(hour.toInt() * 3600 + minute.toInt() * 60)
                }
            }
        }.show(this)
    }

    private fun pickAmount(time: Int) {
        NumberPicker().apply {
            title = this@FeedTimingTasksActivity.getString(R.string.feed_copies_picker_title)
            min = 1
            max = feedConfig.maxFeedAmount
            selected = 1
            // The list is sorted by time, so the rows appear in time order after the save; amounts
            // range from 1 to the feeder's maximum.
            onAffirmCallback = { amount -> dismiss(); saveTasks((tasks + FeedTimingTask(time, amount)).sortedBy { it.time }) }
        }.show(this)
    }

    /**
     * tasks changes only through showTasks after success, so a failed write keeps the old rows and
     * the next edit starts from them.
     */
    private fun saveTasks(list: List<FeedTimingTask>) {
        lifecycleScope.launch {
            if (feedRepository.setTimingTasks(deviceItem.uuid, list) is Result.Success) {
                showTasks(list)
            } else {
                ToastUtil.showToastRes(this@FeedTimingTasksActivity, R.string.feed_timing_failure)
            }
        }
    }
}

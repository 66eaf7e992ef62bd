/*
 * Shows the student's attendance batches for a day picked from a date picker, which opens as soon
 * as the view is created. Picking a date calls the view model's attendance service for the stored
 * student id and that date. The result reaches the view model's batches LiveData through the batch
 * consumers, and the observer here either fills the list or shows a placeholder. Calls run in
 * order: onCreate sets mViewModel, onViewCreated installs the BatchAdapter, and onActivityCreated
 * then starts observing, so the adapter cast in the observer finds an adapter.
 */
package app.attendance

import app.account.ProfilePrefs
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.ViewModelFragment
import app.model.batch.BatchInfo
import app.model.batch.BatchResult
import com.brasaren.vpsjangipur.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.StringTokenizer
import app.util.addTo
import app.util.getColorCompat
import app.util.dayOfMonth
import app.util.applySchedulers
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.month
import app.util.setDrawable
import app.util.show
import app.util.resString
import app.util.showToast
import app.util.year

class AttendanceListFragment : ViewModelFragment<AttendanceViewModel>(), DatePickerDialog.OnDateSetListener {

    override fun getLayout(): Int = R.layout.viewattendancecommon_list
    override fun getMenu(): Int = 0



    /**
     * Only a "success" status with a non-empty list replaces the adapter contents. Otherwise,
     * including a null result or null status (the nullable equals then gives false), the list
     * gives way to the no-result placeholder.
     */
    private val batchObserver : Observer<BatchResult> = Observer { result ->
        if(result?.attributes?.status.equals("success")){
            if(!result?.responseList.isNullOrEmpty()){
                (requireView().findViewById<RecyclerView>(R.id.commonList).adapter as BatchAdapter)
                    .apply {
                        items.clear()
                        items.addAll(result.responseList)
                    }
                    .notifyDataSetChanged()
            }else{
                showPlaceholder(R.string.no_result_found, R.drawable.ic_assessment_white_24dp)
            }
        }else{
            showPlaceholder(R.string.no_result_found, R.drawable.ic_assessment_white_24dp)

        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        with(mViewModel.batches){
            // Removing before observing keeps this one observer instance registered once if
            // onActivityCreated runs again for the same fragment.
            removeObserver(batchObserver)
            observe(this@AttendanceListFragment, batchObserver)
        }


    }

    override fun isProcessing(loading: Boolean) {
        if (loading) {
            requireView().findViewById<ProgressBar>(R.id.attendanceProgress).show()
        } else {
            requireView().findViewById<ProgressBar>(R.id.attendanceProgress).hide()
        }
    }

    override fun showMessage(message: Int) {
        showToast(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(AttendanceViewModel::class.java)
    }


    override fun onDateSet(v: DatePicker?, y: Int, m: Int, d: Int) {
        // DatePicker months are zero-based, and the parts are not zero-padded: March 5 arrives as
        // m=2, d=5 and gives "<year>-3-5".
        val stringDate = "$y-${m+1}-$d"

        if(context!!.isNetworkAvailable()){

            // Loading is switched on before the request is built, so the progress bar shows while
            // it runs.
            mViewModel.setLoading(true)
            val params = mViewModel.attendanceawsService.getAttendanceBatch(
                 ProfilePrefs.getStudentId(activity!!).toString(),
                 stringDate
            )

            // The subscription is added to the view model's disposables, so its lifetime follows
            // the view model rather than this view.
            params.applySchedulers(mViewModel.ioScheduler)
                .subscribe(
                    AttendanceBatchConsumer<BatchResult>(mViewModel),
                    AttendanceBatchErrorConsumer<Throwable>(mViewModel)
                )
                .addTo(mViewModel.disposables)

        }else{
            showPlaceholder(R.string.msg_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }



    override fun onStart() {
        super.onStart()


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        //Date select
        val cal = Calendar.getInstance()

        val dialog = DatePickerDialog(
            context!!,
            R.style.DatePickerTheme,
            this,
            cal.year(),
            cal.month(),
            cal.dayOfMonth()
        ).apply {
            with(datePicker){
                // The latest selectable moment is one second before now, so later days cannot be
                // picked.
                maxDate = cal.timeInMillis - 1000
            }
            setCanceledOnTouchOutside(true)
            // Showing first matters, because AlertDialog buttons exist only once the dialog is
            // built, and the two getButton calls below need them.
            show()
            // Replaces the picker's cancel action: cancelling leaves the screen through
            // onBackPressed instead of only closing the dialog.
            setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), DialogInterface.OnClickListener { dialog, which ->
                if(which == AlertDialog.BUTTON_NEGATIVE){
                    this@AttendanceListFragment.onBackPressed()
                }
            })

            ( getButton(AlertDialog.BUTTON_POSITIVE)).apply {
                setTextColor( getColorCompat(R.color.colorPrimary))
                setBackgroundColor(Color.TRANSPARENT)
            }

            ( getButton(AlertDialog.BUTTON_NEGATIVE)).apply {
                setTextColor( getColorCompat(R.color.colorPrimary))
                setBackgroundColor(Color.TRANSPARENT)
            }
        }




        // The RecyclerView gets its adapter here, before the batches observer is attached in
        // onActivityCreated.
        with(requireView().findViewById<RecyclerView>(R.id.commonList)){
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@AttendanceListFragment.context)
            adapter = BatchAdapter()
        }
    }

    /**
     * Swaps the list for the message view, with the given icon and string resource.
     */
    fun showPlaceholder(message: Int, icon: Int) {
        requireView().findViewById<RecyclerView>(R.id.commonList).hide()
        requireView().findViewById<TextView>(R.id.commonMessage).show()
        requireView().findViewById<TextView>(R.id.commonMessage).setDrawable(icon)
        requireView().findViewById<TextView>(R.id.commonMessage).text = resString(message)
    }

    /**
     * The observer clears and refills items in place, so the list must stay mutable and owned by
     * this adapter instance.
     */
    class BatchAdapter(val items: ArrayList<BatchInfo> = arrayListOf()) : RecyclerView.Adapter<BatchAdapter.BatchViewHolder>() {

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
            with(holder){
                val mockTest = items[position]
              with(itemView){
                  findViewById<TextView>(R.id.tv_mockTestName).text = mockTest.batchName
                  // Batch times must contain a "T" between date and time; without one, index 1 is
                  // out of bounds and binding throws.
                  val startParts = mockTest.batchStartTime.split("T")
                  val start = startParts[0] + " " + mockTest.batchStartTime.split("T")[1]


                  val endParts = mockTest.batchEndTime.split("T")
                  val end = endParts[0] + " " + mockTest.batchEndTime.split("T")[1]


                  // The date and time were joined with a space, so the first token is the date and
                  // the second the time: "<date>T14:30:00" yields "14:30:00".
                  val st1 = StringTokenizer(start)

                  val st2 = StringTokenizer(end)

                  st1.nextToken()
                  val time = st1.nextToken()
                  st2.nextToken()
                  val endTime = st2.nextToken()

                  // The server's times are 24-hour, so "14:30:00" gives 2:30 PM.
                  val currentTime = SimpleDateFormat("HH:mm:ss")

                  var _24HourTime: Date? = null
                  var _128_time: Date? = null
                  try


                  {

                      // SimpleDateFormat.parse reads only the leading text it needs, so a trailing
                      // part such as ".000Z" is ignored.
                      _24HourTime = currentTime.parse(time)
                      _128_time = currentTime.parse(endTime)

                      // "hh" and "a" give a 12-hour clock with a locale-dependent AM/PM marker, so
                      // "09:05:00" becomes "09:05 AM".
                      val _24HourSdf = SimpleDateFormat("hh:mm a")

                      val d_time = _24HourSdf.format(_24HourTime)
                      val t_time = _24HourSdf.format(_128_time)

                      // The text is set only when both times parse. After a ParseException the
                      // slot view keeps its earlier text, which may belong to a recycled row.
                      findViewById<TextView>(R.id.tv_date).text = ( "${"Time Slot: $d_time - $t_time"}")
                      System.out.println("Time Display: " + _24HourSdf.format(_24HourTime))


                  } catch (e: ParseException) {

                      e.printStackTrace()

                  }

                  // A new listener is set on every bind, so a clicked row always carries the batch
                  // currently bound to it.
                  itemView.setOnClickListener(ViewStudentListClickListener(holder, mockTest))

              }

            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
            return BatchViewHolder(parent.inflate(R.layout.item_viewattendance))
        }

        class BatchViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    }

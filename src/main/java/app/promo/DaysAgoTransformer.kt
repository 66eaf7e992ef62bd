/*
 * Turns a promo response into the list to display, filling in each promo's daysAgo from its start
 * date. A failed or malformed response gives an empty list instead of an exception.
 */
package app.promo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class DaysAgoTransformer(private val viewModel: PromoViewModel) : (Promo.PromoResponse) -> List<Promo> {
    override fun invoke(response: Promo.PromoResponse): List<Promo> {

        return try {
            // A null attributes object or a null list makes !! throw, and the outer catch turns
            // that into an empty list, the same as an unsuccessful response.
            if (response.apiResponse!!.isSuccess) {
                val now = Calendar.getInstance().time

                // Days elapsed since each promo's start date; unparsable dates are skipped
                response.promos!!.forEach { promo ->
                    try {
                        val format = SimpleDateFormat(
                            "yyyy-MM-dd",
                            Locale.US
                        )
                        val date = format.parse(promo.startDate)
                        if (date != null) {
                            val diff = now.time - date.time
                            // TimeUnit conversion truncates toward zero, so 36 hours elapsed gives
                            // 1 and a start date 36 hours in the future gives -1.
                            promo.daysAgo = TimeUnit.DAYS.convert(
                                diff,
                                TimeUnit.MILLISECONDS
                            ).toInt()
                        } else {
                            // A null parse result goes to the inner catch, so that promo keeps
                            // daysAgo at 0 and the loop moves on.
                            throw NullPointerException()
                        }
                    } catch (e: Exception) {
                    }
                }


                // Returns the same promo objects it received, now with daysAgo set.
                response.promos!!
            } else {
                listOf()
            }
        } catch (e: Exception) {

            listOf()
        }
    }
}

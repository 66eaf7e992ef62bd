/*
 * Turns an activity response into the list of activities to show, as a one-argument function bound
 * to a CurriculumRepository and described as its handleActivityResponse method. It checks the
 * response status first, then tests each activity's kind and name in a fixed cascade, and adds
 * only those that pass every test. Failures inside never propagate to the caller.
 */
package app.activity.model2

import kotlin.jvm.internal.FunctionReference

class ActivityFilter(
	receiver: CurriculumRepository
) : FunctionReference(1, receiver, CurriculumRepository::class.java, "handleActivityResponse", "handleActivityResponse(Lcom/brasaren/vpsjangipur/ui/curriculum/data/Curriculum\$Activity\$Response;)Ljava/util/List;", 0),
	Function1<ActivityResponse, ArrayList<Activity2>>
{
	
	// Keeps activities of a successful response that are not questions, coming soon,
	// comprehension or board-specific grammar/writing activities
	override fun invoke(response: ActivityResponse): ArrayList<Activity2> {
		val list = ArrayList<Activity2>()
		try {
			// Status must equal "success" ignoring case; a null attributes or activities list
			// throws, the catch below swallows it, and an empty list is returned.
			if (response.attributes!!.status.equals("success", ignoreCase = true)) {
				for (activity in response.activities!!) {
					if (activity.isQuestion() || activity.isComingSoon()) {
						//do nothing
					} else {
						if (activity.name.contains("CBSE_Grammar", ignoreCase = true)
							|| activity.name.contains("CBSE_Writing", ignoreCase = true)
							|| activity.isComprehension()
						) {
						} else {
							if (activity.name.contains("ICSE_Grammar", ignoreCase = true)
								|| activity.name.contains("ICSE_Writing", ignoreCase = true)
								|| activity.name.contains("WB_Grammar", ignoreCase = true)
								|| activity.name.contains("WB_Writing", ignoreCase = true)
							) {
							} else {
								// Name checks are case-insensitive substring matches, so a name
								// such as "Unit1_comprehension_8MARKS" is dropped too.
								if (activity.name.contains(
										"Comprehension_10marks",
										ignoreCase = true
									)
									|| activity.name.contains("Comprehension_8marks", ignoreCase = true)
									|| activity.name.contains("Comprehension_12marks", ignoreCase = true)
									|| activity.name.contains("Comprehension_20marks", ignoreCase = true)
									|| activity.name.contains("Comprehension_25marks", ignoreCase = true)) {
								} else {
									list.add(activity)
								}
							}
						}
					}
				}
			}
		} catch (E: Exception) {
			// An exception partway through the loop still returns the activities added before it.
			E.printStackTrace()
		}
		return list
	}
	
}

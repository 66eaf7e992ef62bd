/*
 * Defines the subscription data that Gson reads from the server's JSON and that is sent through an
 * Android Parcel. Gson fills the fields by their @SerializedName keys. A Response holds a list of
 * ResponseData, and each ResponseData holds a list of Subscription. Product is a data class that
 * implements Parcelable by hand, so writeToParcel and ProductCreator.createFromParcel must agree
 * exactly on field order and types. Every class overrides equals, hashCode and toString, so lists
 * of these objects compare and print by content.
 */
package app.subscription

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * All properties are mutable with defaults, so Gson can assign them after construction; a key
 * missing from the JSON leaves the field at 0 or null.
 */
class Subscription {
	@SerializedName("user_Subscription_Id")
	var userSubscriptionId: Int = 0
	@SerializedName("active_Status")
	var activeStatus: String? = null
	@SerializedName("last_Update_Ts")
	var lastUpdateTs: Long = 0
	@SerializedName("product_CODE")
	var productCode: String? = null
	@SerializedName("remarks")
	var remarks: String? = null
	@SerializedName("transaction_Id")
	var transactionId: Int = 0
	@SerializedName("user_Id")
	var userId: Int = 0
	var date: String? = null

	/**
	 * Compares every field except date, so two subscriptions that differ only in date are equal.
	 */
	override fun equals(other: Any?): Boolean {
		return when {
			this === other -> true
			other is Subscription -> {
				userSubscriptionId == other.userSubscriptionId &&
						activeStatus == other.activeStatus &&
						lastUpdateTs == other.lastUpdateTs &&
						productCode == other.productCode &&
						remarks == other.remarks &&
						transactionId == other.transactionId &&
						userId == other.userId
			}
			else -> false
		}
	}

	/**
	 * Uses the same fields as equals, with the usual 31-multiplier fold, and a null string counts
	 * as 0. For example, userSubscriptionId 1 with every other field 0 or null gives 31^6 =
	 * 887503681.
	 */
	override fun hashCode(): Int {
		var result = userSubscriptionId
		result = 31 * result + (activeStatus?.hashCode() ?: 0)
		result = 31 * result + lastUpdateTs.hashCode()
		result = 31 * result + (productCode?.hashCode() ?: 0)
		result = 31 * result + (remarks?.hashCode() ?: 0)
		result = 31 * result + transactionId
		result = 31 * result + userId
		return result
	}

	override fun toString(): String {
		return "Subscription(id=$userSubscriptionId, " +
				"status=$activeStatus, " +
				"timeStamp=$lastUpdateTs, " +
				"code=$productCode, " +
				"desc=$remarks, " +
				"transactionId=$transactionId, " +
				"userId=$userId" +
				")"
	}


	/**
	 * Top-level body of the subscription call: attributes comes from "attributes" and data from
	 * "responseList".
	 */
	class Response {
		@SerializedName("attributes")
		var attributes: ApiResponse? = null
		@SerializedName("responseList")
		var data: List<ResponseData>? = null

		override fun equals(other: Any?): Boolean {
			return when {
				this === other -> true
				other is Response -> {
					attributes == other.attributes &&
							data == other.data
				}
				else -> false
			}
		}

		override fun hashCode(): Int {
			var result = attributes?.hashCode() ?: 0
			result = 31 * result + (data?.hashCode() ?: 0)
			return result
		}

		override fun toString(): String {
			return "Response(attributes=$attributes, data=$data)"
		}


		/**
		 * Wraps the "result" array; equality and hash rest on that list alone.
		 */
		class ResponseData {
			@SerializedName("result")
			var subscriptions: List<Subscription>? = null


			override fun equals(other: Any?): Boolean {
				return when {
					this === other -> true
					other is ResponseData -> {
						subscriptions == other.subscriptions
					}
					else -> false
				}
			}

			override fun hashCode(): Int {
				var result = subscriptions?.hashCode() ?: 0
				return result
			}

			override fun toString(): String {
				return "Data(subscriptions=$subscriptions)"
			}

		}
	}


	/**
	 * The overrides below replace the equals, hashCode and toString that a data class would
	 * otherwise generate.
	 */
	data class Product(
		@SerializedName("Product_ID") val productId: Int,
		@SerializedName("Product_CODE") val productCode: String,
		@SerializedName("Product_Desc") val productDesc: String,
		@SerializedName("Dashboard_ID") val dashboardId: Int,
		@SerializedName("Product_Image_Path") val imageUrl: String?,
		@SerializedName("Product_Price") val price: Int,
		@SerializedName("GST_Value") val gstValue: Int,
		@SerializedName("SGST_Value") val sgstValue: Int,
		@SerializedName("CGST_Value") val cgstValue: Int,
		@SerializedName("Start_Date") val startDate: String,
		@SerializedName("End_Date") val endDate: String,
		@SerializedName("Period_Type") val periodType: String,
		@SerializedName("Period_Duration") val periodDuration: Int,
		@SerializedName("Last_Update_TS") val lastUpdateTs: Long,
		@SerializedName("Last_Updated_ID") val lastUpdatedId: Int
	) : Parcelable {

		override fun describeContents(): Int {
			return 0
		}

		/**
		 * Writes the fields in constructor order; createFromParcel reads them back in that same
		 * sequence, so adding or reordering a field means changing both places.
		 */
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			with(parcel) {
				writeInt(productId)
				writeString(productCode)
				writeString(productDesc)
				writeInt(dashboardId)
				writeString(imageUrl)
				writeInt(price)
				writeInt(gstValue)
				writeInt(sgstValue)
				writeInt(cgstValue)
				writeString(startDate)
				writeString(endDate)
				writeString(periodType)
				writeInt(periodDuration)
				writeLong(lastUpdateTs)
				writeInt(lastUpdatedId)
			}
		}

		companion object {
			@JvmField
			val CREATOR = ProductCreator()
		}

		class ProductCreator : Parcelable.Creator<Product> {

			/**
			 * Every string except imageUrl is read with !!, so a null written into any of those
			 * non-null fields throws here.
			 */
			override fun createFromParcel(source: Parcel): Product {
				return with(source) {
					Product(
						readInt(), readString()!!, readString()!!, readInt(),
						readString(), readInt(), readInt(), readInt(),
						readInt(), readString()!!, readString()!!, readString()!!,
						readInt(), readLong(), readInt()
					)
				}
			}

			/**
			 * Returns an array of the requested size with every slot null.
			 */
			override fun newArray(size: Int): Array<Product?> {
				return arrayOfNulls(size)
			}
		}


		/**
		 * Compares all fifteen constructor fields, including the nullable imageUrl.
		 */
		override fun equals(other: Any?): Boolean {
			return when {
				this === other -> true
				other is Product -> {
					productId == other.productId &&
							productCode == other.productCode &&
							productDesc == other.productDesc &&
							dashboardId == other.dashboardId &&
							imageUrl == other.imageUrl &&
							price == other.price &&
							gstValue == other.gstValue &&
							sgstValue == other.sgstValue &&
							cgstValue == other.cgstValue &&
							startDate == other.startDate &&
							endDate == other.endDate &&
							periodType == other.periodType &&
							periodDuration == other.periodDuration &&
							lastUpdateTs == other.lastUpdateTs &&
							lastUpdatedId == other.lastUpdatedId
				}
				else -> false
			}
		}

		/**
		 * Mixes the same fifteen fields as equals; only imageUrl can be null and it counts as 0.
		 */
		override fun hashCode(): Int {
			var result = productId
			result = 31 * result + productCode.hashCode()
			result = 31 * result + productDesc.hashCode()
			result = 31 * result + dashboardId
			result = 31 * result + (imageUrl?.hashCode() ?: 0)
			result = 31 * result + price
			result = 31 * result + gstValue
			result = 31 * result + sgstValue
			result = 31 * result + cgstValue
			result = 31 * result + startDate.hashCode()
			result = 31 * result + endDate.hashCode()
			result = 31 * result + periodType.hashCode()
			result = 31 * result + periodDuration
			result = 31 * result + lastUpdateTs.hashCode()
			result = 31 * result + lastUpdatedId
			return result
		}

		override fun toString(): String {
			return "Product(" +
					"id=$productId, " +
					"code=$productCode, " +
					"desc=$productDesc, " +
					"dashboardItemId=$dashboardId, " +
					"imageURL=$imageUrl, " +
					"price=$price, " +
					"gstValue=$gstValue, " +
					"sgstValue=$sgstValue, " +
					"cgst=$cgstValue, " +
					"startDate=$startDate, " +
					"endDate=$endDate, " +
					"type=$periodType, " +
					"duration=$periodDuration, " +
					"lastUpdatedTimeStamp=$lastUpdateTs, " +
					"lastUpdatedId=$lastUpdatedId" +
					")"
		}

	}

}

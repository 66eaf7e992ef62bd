/*
 * Gson model of an invoice. Every field is an optional string, so amounts, rates and dates are
 * sent as text already formatted. The SerializedName values fix the JSON keys, so renaming a
 * Kotlin property does not change the wire format. Unset fields stay null, and Gson leaves null
 * fields out of its output unless serializeNulls is set.
 */
package app.payment.model

import com.google.gson.annotations.SerializedName

/**
 * The invoice sent with a worksheet order, under the invoice builder's JSON names.
 */
class Invoice {
    @SerializedName("companyName")
    var companyName: String? = null
    @SerializedName("addressLine1")
    var addressLine1: String? = null
    @SerializedName("addressLine2")
    var addressLine2: String? = null
    @SerializedName("addressLine3")
    var addressLine3: String? = null
    @SerializedName("companyGstinOrUin")
    var companyGstinOrUin: String? = null
    /**
     * The key is companyStatename with a lower-case n, unlike buyersStateName.
     */
    @SerializedName("companyStatename")
    var companyStateName: String? = null
    @SerializedName("companyCode")
    var companyCode: String? = null
    @SerializedName("companyGstin")
    var companyGstin: String? = null
    /**
     * The key is companysPan on the wire, so keep the annotation if the property is renamed.
     */
    @SerializedName("companysPan")
    var companyPan: String? = null
    @SerializedName("dated")
    var dated: String? = null
    @SerializedName("invoiceNo")
    var invoiceNo: String? = null
    @SerializedName("supplierRef")
    var supplierRef: String? = null
    @SerializedName("amount")
    var amount: String? = null
    @SerializedName("total")
    var total: String? = null
    @SerializedName("descriptionOfGoods")
    var descriptionOfGoods: String? = null
    /**
     * Tax amounts and rates are separate strings; nothing here ties cgstAmount to cgstRate.
     */
    @SerializedName("cgstAmount")
    var cgstAmount: String? = null
    @SerializedName("cgstRate")
    var cgstRate: String? = null
    @SerializedName("sgstAmount")
    var sgstAmount: String? = null
    @SerializedName("sgstRate")
    var sgstRate: String? = null
    /**
     * The key is amountInwords with a lower-case w, unlike taxAmountInWords.
     */
    @SerializedName("amountInwords")
    var amountInWords: String? = null
    @SerializedName("taxAmountInWords")
    var taxAmountInWords: String? = null
    @SerializedName("totalTaxAmount")
    var totalTaxAmount: String? = null
    /**
     * The buyers fields form a second party block, parallel to the company fields above.
     */
    @SerializedName("buyersCompanyName")
    var buyersCompanyName: String? = null
    @SerializedName("buyersAddressLine1")
    var buyersAddressLine1: String? = null
    @SerializedName("buyersAddressLine2")
    var buyersAddressLine2: String? = null
    @SerializedName("buyersGstinOrUin")
    var buyersGstinOrUin: String? = null
    @SerializedName("buyersStateName")
    var buyersStateName: String? = null
    @SerializedName("buyersCode")
    var buyersCode: String? = null
    @SerializedName("descriptionSerial")
    var descriptionSerial: String? = null
}

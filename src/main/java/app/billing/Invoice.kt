/*
 * Holds one tax invoice as flat strings that Gson maps to JSON keys: seller identity and address,
 * invoice number and date, amounts, CGST and SGST figures, amounts in words, and buyer details.
 * Every field defaults to an empty string, so a no-argument instance is all blanks. Equality,
 * hashing and the text form are written by hand over the same 29 fields in the same order. A field
 * added to the constructor must be added to all three methods to keep them consistent.
 */
package app.billing

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName value, not the Kotlin property name, is the JSON key, and several of them
 * differ: companyStatename fills state, descriptionOfGoods fills productDescription, and
 * taxAmountInWords fills transactionAmountInWords. Renaming a property therefore leaves the wire
 * format unchanged, while editing an annotation string stops existing payloads from filling that
 * field. Money and rates are kept as text, so no arithmetic or rounding happens in this class.
 */
class Invoice(
        @SerializedName("companyName") var companyName: String = "",
        @SerializedName("addressLine1")
        var addressLine1: String = "",
        @SerializedName("addressLine2")
        var addressLine2: String = "",
        @SerializedName("addressLine3")
        var addressLine3: String = "",
        @SerializedName("companyGstinOrUin")
        val companyGstInOrUin: String = "",
        @SerializedName("companyStatename")
        var state: String = "",
        @SerializedName("companyCode")
        var companyCode: String = "",
        @SerializedName("companyGstin")
        var companyGstIn: String = "",
        @SerializedName("companysPan")
        var companyPan: String = "",
        @SerializedName("dated")
        var dated: String = "",
        @SerializedName("invoiceNo")
        var invoiceNo: String = "",
        @SerializedName("supplierRef")
        var supplierRef: String = "",
        @SerializedName("amount")
        var amount: String = "",
        @SerializedName("total")
        var total: String = "",
        @SerializedName("descriptionOfGoods")
        var productDescription: String = "",
        @SerializedName("cgstAmount")
        var cgstAmount: String = "",
        @SerializedName("cgstRate")
        var cgstRate: String = "",
        @SerializedName("sgstAmount")
        var sgstAmount: String = "",
        @SerializedName("sgstRate")
        var sgstRate: String = "",
        @SerializedName("amountInwords")
        var amountInWords: String = "",
        @SerializedName("taxAmountInWords")
        var transactionAmountInWords: String = "",
        @SerializedName("totalTaxAmount")
        var totalTaxAmount: String = "",
        @SerializedName("buyersCompanyName")
        var buyerCompanyName: String = "",
        @SerializedName("buyersAddressLine1")
        var buyerAddressLine1: String = "",
        @SerializedName("buyersAddressLine2")
        var buyerAddressLine2: String = "",
        @SerializedName("buyersGstinOrUin")
        var buyerGstInUin: String = "",
        @SerializedName("buyersStateName")
        var buyerStateName: String = "",
        @SerializedName("buyersCode")
        var buyersCode: String = "",
        @SerializedName("descriptionSerial")
        var serialDescription: String = ""
) {
    // Two invoices are equal only when all 29 fields match as strings. Because amounts are text,
    // "100" and "100.00" count as different, and a trailing space in any address line also breaks
    // equality.
    override fun equals(other: Any?): Boolean {
        // The identity check skips the 29 field comparisons when both references point to the same
        // object.
        return if (this === other) {
            true
        } else {
            // The is check rejects null and any non-Invoice. String == compares contents, and the
            // chain stops at the first field that does not match.
            other is Invoice && this.companyName == other.companyName && this.addressLine1 == other.addressLine1 && this.addressLine2 == other.addressLine2 && this.addressLine3 == other.addressLine3 && this.companyGstInOrUin == other.companyGstInOrUin && this.state == other.state && this.companyCode == other.companyCode && this.companyGstIn == other.companyGstIn && this.companyPan == other.companyPan && this.dated == other.dated && this.invoiceNo == other.invoiceNo && this.supplierRef == other.supplierRef && this.amount == other.amount && this.total == other.total && this.productDescription == other.productDescription && this.cgstAmount == other.cgstAmount && this.cgstRate == other.cgstRate && this.sgstAmount == other.sgstAmount && this.sgstRate == other.sgstRate && this.amountInWords == other.amountInWords && this.transactionAmountInWords == other.transactionAmountInWords && this.totalTaxAmount == other.totalTaxAmount && this.buyerCompanyName == other.buyerCompanyName && this.buyerAddressLine1 == other.buyerAddressLine1 && this.buyerAddressLine2 == other.buyerAddressLine2 && this.buyerGstInUin == other.buyerGstInUin && this.buyerStateName == other.buyerStateName && this.buyersCode == other.buyersCode && this.serialDescription == other.serialDescription
        }
    }

    // Fields may be left null by reflective deserialization, so hash them null-safely
    override fun hashCode(): Int {
        // Folds the fields in the same order as equals, using the multiplier 31 and letting Int
        // overflow wrap. For example, if companyName is "A" (hash 65) and addressLine1 is "B"
        // (hash 66), the first two steps give 65*31+66 = 2081. An all-default invoice hashes to 0,
        // because an empty string hashes to 0.
        var result = this.companyName?.hashCode() ?: 0
        result = result * 31 + (this.addressLine1?.hashCode() ?: 0)
        result = result * 31 + (this.addressLine2?.hashCode() ?: 0)
        result = result * 31 + (this.addressLine3?.hashCode() ?: 0)
        result = result * 31 + (this.companyGstInOrUin?.hashCode() ?: 0)
        result = result * 31 + (this.state?.hashCode() ?: 0)
        result = result * 31 + (this.companyCode?.hashCode() ?: 0)
        result = result * 31 + (this.companyGstIn?.hashCode() ?: 0)
        result = result * 31 + (this.companyPan?.hashCode() ?: 0)
        result = result * 31 + (this.dated?.hashCode() ?: 0)
        result = result * 31 + (this.invoiceNo?.hashCode() ?: 0)
        result = result * 31 + (this.supplierRef?.hashCode() ?: 0)
        result = result * 31 + (this.amount?.hashCode() ?: 0)
        result = result * 31 + (this.total?.hashCode() ?: 0)
        result = result * 31 + (this.productDescription?.hashCode() ?: 0)
        result = result * 31 + (this.cgstAmount?.hashCode() ?: 0)
        result = result * 31 + (this.cgstRate?.hashCode() ?: 0)
        result = result * 31 + (this.sgstAmount?.hashCode() ?: 0)
        result = result * 31 + (this.sgstRate?.hashCode() ?: 0)
        result = result * 31 + (this.amountInWords?.hashCode() ?: 0)
        result = result * 31 + (this.transactionAmountInWords?.hashCode() ?: 0)
        result = result * 31 + (this.totalTaxAmount?.hashCode() ?: 0)
        result = result * 31 + (this.buyerCompanyName?.hashCode() ?: 0)
        result = result * 31 + (this.buyerAddressLine1?.hashCode() ?: 0)
        result = result * 31 + (this.buyerAddressLine2?.hashCode() ?: 0)
        result = result * 31 + (this.buyerGstInUin?.hashCode() ?: 0)
        result = result * 31 + (this.buyerStateName?.hashCode() ?: 0)
        result = result * 31 + (this.buyersCode?.hashCode() ?: 0)
        result = result * 31 + (this.serialDescription?.hashCode() ?: 0)
        return result
    }

    // Produces a readable dump that names each field by its Kotlin property name rather than its
    // JSON key, with ", " between entries. Every value is printed as stored, including company PAN
    // and GSTIN strings.
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("Invoice(")
        builder.append("companyName=").append(this.companyName).append(", ")
        builder.append("addressLine1=").append(this.addressLine1).append(", ")
        builder.append("addressLine2=").append(this.addressLine2).append(", ")
        builder.append("addressLine3=").append(this.addressLine3).append(", ")
        builder.append("companyGstInOrUin=").append(this.companyGstInOrUin).append(", ")
        builder.append("state=").append(this.state).append(", ")
        builder.append("companyCode=").append(this.companyCode).append(", ")
        builder.append("companyGstIn=").append(this.companyGstIn).append(", ")
        builder.append("companyPan=").append(this.companyPan).append(", ")
        builder.append("dated=").append(this.dated).append(", ")
        builder.append("invoiceNo=").append(this.invoiceNo).append(", ")
        builder.append("supplierRef=").append(this.supplierRef).append(", ")
        builder.append("amount=").append(this.amount).append(", ")
        builder.append("total=").append(this.total).append(", ")
        builder.append("productDescription=").append(this.productDescription).append(", ")
        builder.append("cgstAmount=").append(this.cgstAmount).append(", ")
        builder.append("cgstRate=").append(this.cgstRate).append(", ")
        builder.append("sgstAmount=").append(this.sgstAmount).append(", ")
        builder.append("sgstRate=").append(this.sgstRate).append(", ")
        builder.append("amountInWords=").append(this.amountInWords).append(", ")
        builder.append("transactionAmountInWords=").append(this.transactionAmountInWords).append(", ")
        builder.append("totalTaxAmount=").append(this.totalTaxAmount).append(", ")
        builder.append("buyerCompanyName=").append(this.buyerCompanyName).append(", ")
        builder.append("buyerAddressLine1=").append(this.buyerAddressLine1).append(", ")
        builder.append("buyerAddressLine2=").append(this.buyerAddressLine2).append(", ")
        builder.append("buyerGstInUin=").append(this.buyerGstInUin).append(", ")
        builder.append("buyerStateName=").append(this.buyerStateName).append(", ")
        builder.append("buyersCode=").append(this.buyersCode).append(", ")
        // The last field gets no separator, so the text ends as "serialDescription=x)".
        builder.append("serialDescription=").append(this.serialDescription)
        builder.append(')')
        return builder.toString()
    }
}

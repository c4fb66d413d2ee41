/*
 * Shows one row per policy in allPolicies, titled with the policy number and its start and end
 * month-year. Tapping a row selects that policy in the auth data source, passing a reformatted end
 * date, and then navigates to the policy details destination.
 */
package app.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.quaravik.sensor.basedata.AuthDataSource
import com.daldevo.abstractionsutils.models.UserAssociationObject
import java.util.Locale
import app.device.AppConfig
import app.device.DateUtils
import databinding.ItemPolicyBinding

class PolicyListAdapter(
    private val allPolicies: MutableList<UserAssociationObject>,
    private val context: Context,
    private val authDataSource: AuthDataSource,
    private val locale: Locale
) : RecyclerView.Adapter<PolicyListAdapter.PolicyViewHolder>() {

    class PolicyViewHolder(val binding: ItemPolicyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int {
        return allPolicies.size
    }

    override fun onBindViewHolder(holder: PolicyViewHolder, position: Int) {
        val policy = allPolicies[position]
        val policyNumber = policy.policyNumber

        // The end date is reformatted with the two patterns and AppConfig.dateLocale. The
        // adapter's locale affects only the displayed months.
        val endDate = DateUtils.formatDate(policy.endDate, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            AppConfig.dateLocale)
        holder.binding.policyTitle.text = policy.policyHolder
        // This overwrites the line above. For policy number P1 the title reads "P1: <start
        // month-year> - <end month-year>", with month names in the adapter's locale.
        holder.binding.policyTitle.text = "$policyNumber: ${DateUtils.formatMonthYear(policy.startDate, locale)} - ${DateUtils.formatMonthYear(policy.endDate, locale)}"

        // The listener is replaced on every bind, so a recycled holder always acts on the policy
        // at its current position.
        holder.itemView.setOnClickListener { view ->
            onPolicyClicked(policyNumber, endDate, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PolicyViewHolder {
        val binding = ItemPolicyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PolicyViewHolder(binding)
    }

    private fun onPolicyClicked(
        policyNumber: String,
        endDate: String,
        view: View
    ) {
        authDataSource.switchPolicyToShow(policyNumber, endDate)
        view.findNavController().navigate(R.id.policyDetails)
    }
}

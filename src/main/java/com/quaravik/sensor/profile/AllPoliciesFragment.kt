/*
 * Profile screen that lists the user's policies in two RecyclerViews backed by view binding. The
 * presenter is attached in onViewCreated and delivers both lists through showPolicies. Each
 * non-empty list gets its own PolicyListAdapter, and an empty list hides its list, label and
 * separator. The binding exists only between onCreateView and onDestroyView, so every binding!!
 * access must fall inside that window.
 */
package com.quaravik.sensor.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import com.quaravik.sensor.basedata.DataModule
import databinding.AllPoliciesBinding
import app.presentation.PolicyListAdapter
import app.presentation.PolicyPresenter
import app.presentation.PolicyView
import app.resources3.StringResourceIds

class AllPoliciesFragment : BaseFragment(), PolicyView {
    override val title: String
        get() = getString(StringResourceIds.allPoliciesTitle)
    /**
     * Action bar visibility follows secondListLoaded, back navigation follows firstListLoaded, and
     * transparency follows the constant showHeader, which is true.
     */
    override val isActionBarVisible: Boolean
        get() = secondListLoaded
    override val isNavigationBack: Boolean
        get() = firstListLoaded
    override val isTransparent: Boolean
        get() = showHeader

    private var firstListLoaded = false

    private var secondListLoaded = false

    private val showHeader = true

    /**
     * Holds the last adapter created in showPolicies; when both lists are non-empty that is the
     * second list's adapter.
     */
    private var policyAdapter: PolicyListAdapter? = null
    private var binding: AllPoliciesBinding? = null

    val presenter: PolicyPresenter by lazy {
        getKoin().get<PolicyPresenter>()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching before the layout managers are set means the presenter must not call
        // showPolicies synchronously, or the adapters could land on lists with no layout manager.
        presenter.attachView(this, true)
        binding!!.firstPoliciesList.setLayoutManager(LinearLayoutManager(context))
        binding!!.secondPoliciesList.setLayoutManager(LinearLayoutManager(context))
    }

    override fun showPolicies(list1: List<Policy>, list2: List<Policy>, context: Context) {
        // Needs an attached activity whose Application is a DataModule; with no activity the cast
        // of null throws, so this must run only while attached.
        val dataModule = activity?.application as DataModule
        if (list1.isNotEmpty()) {
            val adapter = PolicyListAdapter(
                list1, requireContext(),
                dataModule.authDataSource, getLocale()
            )
            policyAdapter = adapter
            binding!!.firstPoliciesList.setAdapter(policyAdapter)
        } else {
            // Hiding list, label and separator together leaves no empty section; visibility is
            // never restored, so a later call with a non-empty list keeps that section hidden.
            binding!!.firstPoliciesList.setVisibility(View.GONE)
            binding!!.firstPoliciesLabel.setVisibility(View.GONE)
            binding!!.firstPoliciesSeparator.setVisibility(View.GONE)
        }
        if (list2.isNotEmpty()) {
            val adapter = PolicyListAdapter(
                list2, requireContext(),
                dataModule.authDataSource, getLocale()
            )
            policyAdapter = adapter
            binding!!.secondPoliciesList.setAdapter(policyAdapter)
        } else {
            binding!!.secondPoliciesList.setVisibility(View.GONE)
            binding!!.secondPoliciesLabel.setVisibility(View.GONE)
            binding!!.secondPoliciesSeparator.setVisibility(View.GONE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root itself.
        binding = AllPoliciesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not kept alive while the fragment instance
        // lives on.
        binding = null
    }

}

/*
 * Base activity that runs the subclass's initContent right after the platform onCreate and handles
 * the toolbar Up item itself, leaving every other menu item to the default handling.
 */
package com.daldevo.abstractionsutils.abstractions.ui

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initContent()
    }

    abstract fun initContent()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val fm = supportFragmentManager
                if (fm.backStackEntryCount > 0) {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry in one
                    // step, not just the top one.
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    finish()
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}

/*
 * Lets the user pick one project from a list passed in by the caller and sends the choice back.
 * The layout is set in onCreate, and initView, run from onStart, loads the Intent's "project" list
 * into the shared adapter. It also wires up the title bar and item clicks. A tapped item returns
 * under "data" with RESULT_OK, while the back button finishes with no result, so the caller gets
 * RESULT_CANCELED.
 */
package cn.quanebex.ims.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.quanebex.ims.R
import cn.quanebex.ims.adapter.ProjectSelectAdapter
import cn.quanebex.ims.data.protocol.Project
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.baselib.widget.TitleBar

/**
 * 项目选择
 */
class ProjectSelectActivity : BaseActivity() {
    private val adapter = ProjectSelectAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_project_select)
    }

    /**
     * This runs on every start, not just once, so the list is rebound from the Intent whenever the
     * screen becomes visible again.
     */
    override fun onStart() {
        super.onStart()

        initView()
    }

    private fun initView() {
        findViewById<TitleBar>(R.id.mTitlebar).setTitle("项目选择")
        findViewById<TitleBar>(R.id.mTitlebar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.mRecyclerProject).adapter = adapter
        findViewById<RecyclerView>(R.id.mRecyclerProject).layoutManager = LinearLayoutManager(this)

        // Project must be Parcelable for this call, and a missing extra yields null.
        val projectList = this.getIntent().getParcelableArrayListExtra<Project>("project");

        adapter.data = projectList
        adapter.notifyDataSetChanged()

        // Return the chosen project to the caller
        adapter.itemListener = { project ->
            val i = Intent()
            i.putExtra("data", project)
            setResult(Activity.RESULT_OK, i)

            finish()
        }
    }

    /**
     * Replaces the adapter's data with four fixed projects built in code rather than the Intent's
     * list.
     */
    private fun test() {
        val projectList: MutableList<Project> = ArrayList()

        val p1 = Project("11", "中电1")
        val p2 = Project("22", "中电2")
        val p3 = Project("33", "中电3")
        val p4 = Project("44", "中电4")
        projectList.add(p1)
        projectList.add(p2)
        projectList.add(p3)
        projectList.add(p4)

        adapter.data = projectList
        adapter.notifyDataSetChanged()
    }
}

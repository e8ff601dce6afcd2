package pl.elvotix.app.ui.screens

import androidx.navigation.NavController
import pl.elvotix.app.data.local.CategoryEntity

internal class CategoryClick(
    private val nav: NavController,
    private val category: CategoryEntity
) : () -> Unit {
    /**
     * Leaves the level out (it becomes 0), so the session loads the category's words.
     */
    override fun invoke() = nav.navigate("learn?mode=cat&cat=${category.id}")
}

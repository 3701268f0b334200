/*
 * Id and name pair whose text form is the name alone.
 */
package group.role.ui

data class RoleOption(val id: Int, val name: String){
    override fun toString(): String = name
}

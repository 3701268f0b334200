package groupjoin;

/** Joins a group with the password entered in the group join dialog. */
public interface OnGroupJoinActionListener {
    void joinGroup(long groupId, String password);
}

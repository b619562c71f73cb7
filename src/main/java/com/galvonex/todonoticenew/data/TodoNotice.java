/*
 * Groups, for each to-do type, an unread count and the latest pending item. clearTodoCount maps a
 * type number to its count and resets that count, leaving the item as it is.
 */
package com.galvonex.todonoticenew.data;

/**
 * Unread counts of the to-do types with the latest pending item of each:
 * type 0 to-dos, 1 approvals, -1 mentions of me, 3 later.
 */
public class TodoNotice {
    public int waitReadCount;
    public UndealTodo waitReadUndealtodo;

    public int waitApprovalCount;
    public UndealTodo waitApprovalUndealtodo;

    public int atCount;
    public UndealTodo atUndealtodo;

    public int laterProcessCount;
    public UndealTodo laterProcesstodo;

    public void clearTodoCount(int todoType) {
        switch (todoType) {
            case 0:
                waitReadCount = 0;
                break;
            case 1:
                waitApprovalCount = 0;
                break;
            case -1:
                atCount = 0;
                break;
            case 3:
                laterProcessCount = 0;
                break;
            // Any other type number changes nothing.
            default:
                break;
        }
    }
}

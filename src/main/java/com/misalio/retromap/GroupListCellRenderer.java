package com.misalio.retromap;

/**
 * Renders the GroupDataPanel rows of a group list the way HitListCellRenderer
 * renders hit rows.
 */
public class GroupListCellRenderer extends HitListCellRenderer
{
}

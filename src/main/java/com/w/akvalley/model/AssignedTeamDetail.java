/*
 * Team detail plus its list of members with their join times.
 */
package com.w.akvalley.model;

import java.util.List;

public class AssignedTeamDetail extends TeamDetailModel {

    public List<MemberUserModel> members;

}

/*
 * Lists route instruction actions and gives each one the integer code used when exchanging values
 * with native code. Every constant uses the no-argument constructor, so the codes follow
 * declaration order, from 0 for ROUTING_ACTION_HEAD_ON to 16 for ROUTING_ACTION_WAIT. swigValue
 * reads a constant's code, and swigToEnum maps a code back to its constant.
 */
package com.rallevia.routing;

public enum RoutingAction {
  ROUTING_ACTION_HEAD_ON,
  ROUTING_ACTION_FINISH,
  ROUTING_ACTION_NO_TURN,
  ROUTING_ACTION_GO_STRAIGHT,
  ROUTING_ACTION_TURN_RIGHT,
  ROUTING_ACTION_UTURN,
  ROUTING_ACTION_TURN_LEFT,
  ROUTING_ACTION_REACH_VIA_LOCATION,
  ROUTING_ACTION_ENTER_ROUNDABOUT,
  ROUTING_ACTION_LEAVE_ROUNDABOUT,
  ROUTING_ACTION_STAY_ON_ROUNDABOUT,
  ROUTING_ACTION_START_AT_END_OF_STREET,
  ROUTING_ACTION_ENTER_AGAINST_ALLOWED_DIRECTION,
  ROUTING_ACTION_LEAVE_AGAINST_ALLOWED_DIRECTION,
  ROUTING_ACTION_GO_UP,
  ROUTING_ACTION_GO_DOWN,
  ROUTING_ACTION_WAIT;

  public final int swigValue() {
    return swigValue;
  }

  public static RoutingAction swigToEnum(int swigValue) {
    RoutingAction[] swigValues = RoutingAction.class.getEnumConstants();
    // Fast path for codes that equal their position: 4 indexes straight to
    // ROUTING_ACTION_TURN_RIGHT. The scan below covers codes that do not match their index. A code
    // such as 17 or -1 matches nothing and ends in IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RoutingAction swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + RoutingAction.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RoutingAction() {
    // An enum constructor cannot read the enum's own static fields, so the running counter lives
    // in the nested SwigNext class. Each constant takes the next code in declaration order.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RoutingAction(int swigValue) {
    this.swigValue = swigValue;
    // Later no-argument constants continue numbering from swigValue + 1.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private RoutingAction(RoutingAction swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  public final int swigValue;

  public static class SwigNext {
    public static int next = 0;
  }
}

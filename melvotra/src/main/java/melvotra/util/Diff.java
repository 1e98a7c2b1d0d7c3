/*
 * Computes a character-level edit script turning s1 into s2. getEditDistance is a Levenshtein
 * dynamic program, diff runs a best-first search whose nodes are Op records, and addAdjOps expands
 * a node into NOP, ADD or DEL successors. Each Op holds its parent, so path walks back to rebuild
 * the script, which diffToBool and diffToStr render.
 */
package melvotra.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Diff
{
  public static final int OP_NOP = 0;
  public static final int OP_ADD = 1;
  public static final int OP_DEL = 2;

  /**
   * Cell d[i][j] is the distance between the first i chars of s and the first j of t; the first
   * row and column count pure insertions or deletions. For example, "cat" to "cut" gives 1.
   */
  static public int getEditDistance(String s,String t)
  {
    assert s != null;
    assert t != null;

    int m = s.length()+1;
    int n = t.length()+1;

    int[][] d = new int[m][n];

    for(int i = 0; i < m; i++)
    {
      d[i][0] = i;
    }

    for(int j = 0; j < n; j++)
    {
      d[0][j] = j;
    }

    for(int i = 1; i < m; i++)
    {
      for(int j = 1; j < n; j++)
      {
        int cost = s.charAt(i-1) == t.charAt(j-1) ? 0 : 1;

        int insert = d[i-1][j] + 1;
        int delete = d[i][j-1] + 1;
        int subst = d[i-1][j-1] + cost;

        d[i][j] = Math.min(insert,Math.min(delete,subst));
      }
    }

    return d[m-1][n-1];
  }

  /**
   * Starts from an empty settled string whose estimate is the length of s2, keeps the open list
   * sorted by cost plus estimate, and stops at the first node whose settled string equals s2. For
   * example, "ab" to "b" yields DEL then NOP.
   */
  public static Op[] diff(String s1,String s2)
  {
    List<Op> open = new ArrayList<>();

    addAdjOps(open,s2,null,
      getEditDistance("",s2),
      "",s1,s2);
    
    Collections.sort(open);

    while(!open.isEmpty()) {
      Op node = open.remove(0);

      if(node._s.equals(s2)) {
        return path(node);
      }

      addAdjOps(open,s2,node,node._d,node._s,node._s1,node._s2);

      Collections.sort(open);
    }

    assert false;
    return null;
  }

  private static Op[] path(Op o) {
    List<Op> opPath = new ArrayList<>();

    while(o != null) {
      opPath.add(0,o);

      o = o._parent;
    }

    return opPath.toArray(new Op[opPath.size()]);
  }

  /**
   * Only NOP and ADD append a target character, so the list has one flag per character of s2, true
   * where it was added; DEL ops add nothing.
   */
  public static List<Boolean> diffToBool(Op[] edits)
  {
    List<Boolean> bools = new ArrayList<>();

    for(int i = 0; i < edits.length; i++) {
      Op o = edits[i];

      switch(o._type)
      {
      case OP_NOP:
        bools.add(false);
        break;

      case OP_ADD:
        bools.add(true);
        break;

      }
    }

    return bools;
  }

  public static String diffToStr(Op[] edits)
  {
    StringBuffer sb = new StringBuffer();

    for(Op o : edits)
    {
      switch(o._type)
      {
      case OP_NOP:
        sb.append(" ");
        break;

      case OP_ADD:
        sb.append("^");
        break;

      }
    }

    return sb.toString();
  }

  /**
   * Every successor must keep the settled string a prefix of target; an ADD is kept only if it
   * lowers the distance estimate, NOP and DEL only if they do not raise it.
   */
  public static void addAdjOps(Collection<Op> c,String target,
    Op _parent, int _d,String _s, String _s1, String _s2)
  {
    if(_s1.length() > 0 && _s2.length() > 0) // NOP
    {
      String s = _s + _s1.charAt(0);
      String s1 = _s1.substring(1);
      String s2 = _s2.substring(1);

      Op sub = new Op(_parent,target,OP_NOP,0,s,s1,s2);

      if(sub._d <= _d && target.startsWith(s)) {
        c.add(sub);
      }
    }

    if(_s2.length() > 0) { // ADD
      String s = _s + _s2.charAt(0);
      String s1 = _s1;
      String s2 = _s2.substring(1);

      Op add = new Op(_parent,target,OP_ADD,1,s,s1,s2);

      if(add._d < _d && target.startsWith(s)) {
        c.add(add);
      }
    }

    if(_s1.length() > 0) // DEL
    {
      String s = _s;
      String s1 = _s1.substring(1);
      String s2 = _s2;

      Op del = new Op(_parent,target,OP_DEL,1,s,s1,s2);

      if(del._d <= _d && target.startsWith(s))
        c.add(del);
    }
  }

  static public class Op implements Comparable<Op>
  {
    public final Op _parent;
    public final String _s; // settled string
    public final String _s1,_s2; // remaining strings
    public final int _d; // predicted distance
    public final int _type;
    public final int _cost;

    public Op(Op parent,String target,int type, int cost, String s,String s1,String s2)
    {
      this._parent = parent;
      this._type = type;
      this._s = s;
      this._cost = cost;
      this._s1 = s1;
      this._s2 = s2;
      this._d =  getEditDistance(s+_s1,target);
    }

    public String toString()
    {
      return String.format("Op[%s:%s]",_s,_s1);
    }

    public int compareTo(Op o)
    {
      return (_cost + _d) - (o._cost + o._d);
    }
  }
}

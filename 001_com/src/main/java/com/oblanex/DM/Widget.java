package com.oblanex.DM;

/**
 * A <code>Widget</code> instance stores information about a GUI
 * container or graphical object. <code>Widget</code> objects are
 * organized into an N-ary tree or hierarchy.
 */
public final class Widget
{
    // Class data

    /**
     * Create a <code>Widget</code> instance with the specified parent and ID.
     * Note that the <code>parent</code> parameter is allowed to be <code>null</code>;
     * this generally means that the new object is a "root" object of the
     * hierachy.
     */
    public Widget( Widget parent, int id )
    {
        this.parent = parent;
        this.id = id;
        this.left = 0;
        this.top  = 0;
        this.width  = 0;
        this.height = 0;
    } // end of public Widget( Widget parent, int id )

    // Class interface

    /**
     * Replace the children with new widgets for the given IDs and reset
     * the selection.
     *
     * @param children The IDs of the new children, or null for none.
     */
    public final void initChildren(int[] children)
    {
        // Old children are always dropped; null leaves children null, so childCount() and the
        // other child methods then throw.
        this.children = null;
        this.selectedIndex = 0;

        if(children != null) {

            this.children = new Widget[children.length];

            for (int index = 0; index < this.children.length; index++) {
                this.children[index] = new Widget(this, children[index]);
            } // end of for()
        } // end of if()

    } // end of public final void initChildren(int[] children)

    /**
     * Throws NullPointerException when initChildren() was called with null or never called.
     */
    public final int childCount() {
        return this.children.length;
    } // end of public final int childCount()

    /**
     * Search for the child with the specified ID, returning it; or null
     * if no child has that ID.
     */
    public final Widget findChild( int id )
    {
        for( int i = 0; i < children.length; i++ )
        {
            if( children[ i ].id == id )
            {
                return children[ i ];
            }
        }

        return null;
    } // end of public final Widget findChild( int id )

    /**
     * Return the child at the specified index. An invalid index
     * throws an <code>ArrayIndexOutOfBoundsException</code>.
     */
    public final Widget getChild( int index ) {
        return children[ index ];
    } // end of public final Widget getChild( int index )

    /**
     * Return the ID of this widget.
     */
    public final int getId() {
        return id;
    } // end of public final int getId()

    /**
     * Return the parent of this object.
     */
    public final Widget getParent() {
        return parent;
    } // end of public final Widget getParent()

    /**
     * Return the ID of the parent of this object.
     */
    public final int getParentId() {
        // Throws on a root widget, whose parent is null.
        return (parent.id);
    } // end of public final int getParentId()

    /**
     * Return the selected child.
     */
    public final Widget getSelectedChild() {
        return children[ selectedIndex ];
    } // end of public final Widget getSelectedChild()

    /**
     * clip is ignored; the index always stops at the last child. With no children it becomes -1
     * and getSelectedChild() then throws.
     */
    public final void selectNext(boolean clip)
    {
        selectedIndex++;

        if(selectedIndex >= children.length)
        {
            selectedIndex = (byte) (children.length - 1); // Clip last child
        }
    } // end of public final void selectNext()

    public final void selectPrevious(boolean clip)
    {
        selectedIndex--;

        if(selectedIndex < 0)
        {
            selectedIndex = 0; // Clip first child
        }
    } // end of public final void selectPrevious()

    /**
     * Clamps index into 0..length-1; e.g. 9 with 4 children gives 3. Zero children gives -1.
     */
    public final void setSelectedIndex(int index)
    {
        // The byte cast limits useful child counts to 128.
        selectedIndex = (byte) Math.min(children.length - 1, Math.max(0, index) );
    } // end of public final void setSelectedIndex(int index)

    public final void resetBounds()
    {
        for(int i=0; i<children.length; i++)
        {
            children[i].setBounds(0, 0, 0, 0);
        }
    } // end of public final void resetBounds()

    public final void setBounds(int left, int top, int width, int height)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    } // end of public final void setBounds(int left, int top, int width, int height)

    /**
     * The test is strict, so points on the edges are outside; a zero-size widget, as after
     * resetBounds(), contains no point.
     */
    public final boolean contains(int x, int y)
    {
        if((x > left && x < left + width) && (y > top && y < top + height))
        {
            return true;
        } // end of if()

        return false;
    } // end of public final boolean contains(int x, int y)

    public final int getLeft() {
        return left;
    } // end of public final int getLeft()

    public final int getTop() {
        return top;
    } // end of public final int getTop()

    /// Fields

    public Widget parent; // The parent widget, or null for a root
    public Widget[] children; // The collection of children

    public int id; // The ID label of this widget

    public byte selectedIndex; // The index of the selected child.
    
    public int left;
    public int top;
    public int width;
    public int height;

} // end of public final class Widget

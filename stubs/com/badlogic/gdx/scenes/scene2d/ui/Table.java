// Stand-in for libGDX's Table: children placed in rows and columns of cells; lays them out (sizes, pads, spans, expand, align) so bounds and hits are real, draws nothing
package com.badlogic.gdx.scenes.scene2d.ui;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Table extends Group {
    private final List<Cell> cells = new ArrayList<>();
    private boolean fillParent;
    private boolean needsLayout = true;
    private int align = Cell.CENTER;
    private float padTop, padLeft, padBottom, padRight;
    private g2.b_2 background;

    public Table() {
        setTouchable(Touchable.childrenOnly);
    }

    /** add(actor): puts the actor in the next cell of the current row. */
    public Cell i1(com.badlogic.gdx.scenes.scene2d.a_2 actor) {
        Cell cell = new Cell(this, actor);
        cells.add(cell);
        if (actor != null) {
            addActor(actor);
        }
        invalidate();
        return cell;
    }

    /** row(): ends the current row; returns a cell that holds the row's defaults. */
    public Cell E1() {
        if (!cells.isEmpty()) {
            cells.get(cells.size() - 1).endRow = true;
        }
        invalidate();
        // The returned cell is not kept, so settings made on it reach no cell in this stub; in
        // libGDX they become defaults for the next row's cells.
        return new Cell(this, null);
    }

    public List<Cell> getCells() {
        return cells;
    }

    /** setFillParent(boolean): takes its parent's (or the stage's) size on layout. */
    public void h1(boolean fillParent) {
        this.fillParent = fillParent;
        invalidate();
    }

    /** top(). */
    public Table I1() {
        align = (align | Cell.TOP) & ~Cell.BOTTOM;
        invalidate();
        return this;
    }

    /** left(). */
    public Table A1() {
        align = (align | Cell.LEFT) & ~Cell.RIGHT;
        invalidate();
        return this;
    }

    /** center(). */
    public Table l1() {
        align = Cell.CENTER;
        invalidate();
        return this;
    }

    /** pad(float) on all four sides. */
    public Table C1(float pad) {
        padTop = padLeft = padBottom = padRight = pad;
        invalidate();
        return this;
    }

    /** padTop(float). */
    public Table D1(float pad) {
        padTop = pad;
        invalidate();
        return this;
    }

    /** setBackground(drawable). */
    public void F1(g2.b_2 background) {
        // The drawable is only stored here: its edges never become the table's pads and nothing
        // draws it, unlike libGDX, where a table pads by its background's edges by default.
        this.background = background;
        invalidate();
    }

    public g2.b_2 getBackground() {
        return background;
    }

    @Override
    public com.badlogic.gdx.scenes.scene2d.a_2 removeActorAt(int index, boolean unfocus) {
        com.badlogic.gdx.scenes.scene2d.a_2 actor = super.removeActorAt(index, unfocus);
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).getActor() == actor) {
                // The cell is dropped and its row end handed to the cell before it; libGDX instead
                // keeps the cell and only clears its actor, so the slot stays in the layout.
                Cell removed = cells.remove(i);
                if (removed.endRow && i > 0) {
                    cells.get(i - 1).endRow = true;
                }
                break;
            }
        }
        return actor;
    }

    @Override
    public void clearChildren() {
        cells.clear();
        super.clearChildren();
    }

    @Override
    public void invalidate() {
        needsLayout = true;
    }

    @Override
    protected void sizeChanged() {
        invalidate();
    }

    @Override
    public void v(float delta) {
        validate();
        super.v(delta);
    }

    @Override
    protected void drawContent(Batch batch, float parentAlpha) {
        validate();
        super.drawContent(batch, parentAlpha);
    }

    @Override
    public void validate() {
        if (fillParent && getParent() != null) {
            com.badlogic.gdx.scenes.scene2d.b_2 parent = getParent();
            if (getStage() != null && parent == getStage().getRoot()) {
                setSize(getStage().getWidth(), getStage().getHeight());
            } else {
                setSize(parent.getWidth(), parent.getHeight());
            }
        }
        if (needsLayout) {
            needsLayout = false;
            layout();
        }
        super.validate();
    }

    // ---- layout

    /** Column and row of each cell, by the order of adds and row ends. */
    private int[][] place() {
        int[][] places = new int[cells.size()][2];
        int column = 0, row = 0;
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            places[i][0] = column;
            places[i][1] = row;
            column += cell.colspan;
            if (cell.endRow) {
                column = 0;
                row++;
            }
        }
        return places;
    }

    private float[][] measure(int[][] places) {
        int columns = 0, rows = 0;
        for (int i = 0; i < cells.size(); i++) {
            columns = Math.max(columns, places[i][0] + cells.get(i).colspan);
            rows = Math.max(rows, places[i][1] + 1);
        }
        float[] columnWidths = new float[columns];
        float[] rowHeights = new float[rows];
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            float width = cell.prefWidth() + cell.padLeft + cell.padRight;
            float height = cell.prefHeight() + cell.padTop + cell.padBottom;
            rowHeights[places[i][1]] = Math.max(rowHeights[places[i][1]], height);
            if (cell.colspan == 1) {
                columnWidths[places[i][0]] = Math.max(columnWidths[places[i][0]], width);
            }
        }
        // A spanning cell wider than its columns widens them evenly.
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            if (cell.colspan > 1) {
                float spanned = 0;
                for (int c = places[i][0]; c < places[i][0] + cell.colspan; c++) {
                    spanned += columnWidths[c];
                }
                float extra = cell.prefWidth() + cell.padLeft + cell.padRight - spanned;
                if (extra > 0) {
                    for (int c = places[i][0]; c < places[i][0] + cell.colspan; c++) {
                        columnWidths[c] += extra / cell.colspan;
                    }
                }
            }
        }
        return new float[][] {columnWidths, rowHeights};
    }

    private static float sum(float[] values) {
        float total = 0;
        for (float value : values) {
            total += value;
        }
        return total;
    }

    @Override
    public float getPrefWidth() {
        float[][] sizes = measure(place());
        float width = sum(sizes[0]) + padLeft + padRight;
        return background == null ? width : Math.max(width, background.getMinWidth());
    }

    @Override
    public float getPrefHeight() {
        float[][] sizes = measure(place());
        float height = sum(sizes[1]) + padTop + padBottom;
        return background == null ? height : Math.max(height, background.getMinHeight());
    }

    protected void layout() {
        int[][] places = place();
        float[][] sizes = measure(places);
        float[] columnWidths = sizes[0];
        float[] rowHeights = sizes[1];
        float innerWidth = getWidth() - padLeft - padRight;
        float innerHeight = getHeight() - padTop - padBottom;

        // Spare room goes to the columns and rows that hold an expanding cell.
        boolean[] expandColumns = new boolean[columnWidths.length];
        boolean[] expandRows = new boolean[rowHeights.length];
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).expandX) {
                expandColumns[places[i][0]] = true;
            }
            if (cells.get(i).expandY) {
                expandRows[places[i][1]] = true;
            }
        }
        share(columnWidths, expandColumns, innerWidth - sum(columnWidths));
        share(rowHeights, expandRows, innerHeight - sum(rowHeights));

        float contentWidth = sum(columnWidths);
        float contentHeight = sum(rowHeights);
        float left = padLeft;
        if ((align & Cell.RIGHT) != 0) {
            left += innerWidth - contentWidth;
        } else if ((align & Cell.LEFT) == 0) {
            left += (innerWidth - contentWidth) / 2;
        }
        float top = getHeight() - padTop;
        if ((align & Cell.BOTTOM) != 0) {
            top -= innerHeight - contentHeight;
        } else if ((align & Cell.TOP) == 0) {
            top -= (innerHeight - contentHeight) / 2;
        }

        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            com.badlogic.gdx.scenes.scene2d.a_2 actor = cell.getActor();
            if (actor == null) {
                continue;
            }
            float cellX = left;
            for (int c = 0; c < places[i][0]; c++) {
                cellX += columnWidths[c];
            }
            float cellWidth = 0;
            for (int c = places[i][0]; c < places[i][0] + cell.colspan && c < columnWidths.length; c++) {
                cellWidth += columnWidths[c];
            }
            float cellTop = top;
            for (int r = 0; r < places[i][1]; r++) {
                cellTop -= rowHeights[r];
            }
            float cellHeight = rowHeights[places[i][1]];

            float areaX = cellX + cell.padLeft;
            float areaWidth = cellWidth - cell.padLeft - cell.padRight;
            float areaY = cellTop - cellHeight + cell.padBottom;
            float areaHeight = cellHeight - cell.padTop - cell.padBottom;
            float width = cell.fillX ? areaWidth : Math.min(cell.prefWidth(), Math.max(areaWidth, 0));
            float height = cell.fillY ? areaHeight : Math.min(cell.prefHeight(), Math.max(areaHeight, 0));
            float x = areaX;
            if ((cell.align & Cell.RIGHT) != 0) {
                x += areaWidth - width;
            } else if ((cell.align & Cell.LEFT) == 0) {
                x += (areaWidth - width) / 2;
            }
            float y = areaY;
            if ((cell.align & Cell.TOP) != 0) {
                y += areaHeight - height;
            } else if ((cell.align & Cell.BOTTOM) == 0) {
                y += (areaHeight - height) / 2;
            }
            // Bounds stay fractional in this stub; libGDX's Table rounds them to whole units by
            // default.
            actor.setBounds(x, y, width, height);
            actor.validate();
        }
    }

    private static void share(float[] sizes, boolean[] expanding, float spare) {
        int count = 0;
        for (boolean expand : expanding) {
            if (expand) {
                count++;
            }
        }
        // Spare room is split evenly here, and a shortfall shrinks nothing; libGDX weights spare
        // room by each cell's expand value and squeezes columns toward their minimum sizes when
        // space runs short.
        if (spare <= 0 || count == 0) {
            return;
        }
        for (int i = 0; i < sizes.length; i++) {
            if (expanding[i]) {
                sizes[i] += spare / count;
            }
        }
    }
}

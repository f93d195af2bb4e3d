/*
 * Holds the entities in one shared static Vector and keeps it usable as a draw and update list. It
 * sorts the list by y, with either a recursive quicksort or a bubble sort, drops entries whose
 * alive flag is cleared, and empties the list fully or down to player entries. All callers work on
 * the same Vector.
 */
package com.game.monster;

import java.util.Vector;

public class EntityList {
   public static Vector entities = new Vector();

   EntityList() {
   }

   // Quicksort by y, using the first element of the range as pivot
   private static void sortRange(Vector list, int low, int high) {
      if(low < high) {
         Entity pivot = (Entity)list.elementAt(low);
         int pivotY = pivot.y;
         int right = high + 1;
         int left = low;

         while(true) {
            if(left + 1 < list.size()) {
               ++left;
               if(((Entity)list.elementAt(left)).y < pivotY) {
                  continue;
               }
            }

            while(right - 1 > -1) {
               --right;
               if(((Entity)list.elementAt(right)).y <= pivotY) {
                  break;
               }
            }

            // When the scans cross, the pivot is swapped into position right and both sides are
            // sorted recursively.
            if(left >= right) {
               list.setElementAt(list.elementAt(right), low);
               list.setElementAt(pivot, right);
               sortRange(list, low, right - 1);
               sortRange(list, right + 1, high);
               return;
            }

            swap(list, left, right);
         }
      }

   }

   public static void sortByY() {
      sortRange(entities, 0, entities.size() - 1);
   }

   public static void bubbleSortByY() {
      int size = entities.size();

      for(int pass = 0; pass < size; ++pass) {
         // Makes size full passes of adjacent swaps; equal y values are never swapped, so their
         // order is kept.
         for(int i = 0; i < size - 1; ++i) {
            Entity current = (Entity)entities.elementAt(i);
            Entity next = (Entity)entities.elementAt(i + 1);
            if(next.y < current.y) {
               entities.setElementAt(next, i);
               entities.setElementAt(current, i + 1);
            }
         }
      }

   }

   public static void removeInactive() {
      int size = entities.size();
      int i = 0;

      while(i < size) {
         if(!((Entity)entities.elementAt(i)).alive) {
            // The index is not advanced after a removal, because the next entry has shifted into
            // slot i.
            entities.removeElementAt(i);
            size = entities.size();
            continue;
         }

         ++i;
      }

   }

   public static void clear() {
      for(int i = entities.size() - 1; i >= 0; --i) {
         entities.removeElementAt(i);
      }

   }

   public static void removeAllButPlayer() {
      for(int i = entities.size() - 1; i >= 0; --i) {
         // Keeps only entries whose type equals Game.TYPE_PLAYER, walking backward so removals do
         // not shift unvisited entries.
         if(((Entity)entities.elementAt(i)).type != Game.TYPE_PLAYER) {
            entities.removeElementAt(i);
         }
      }

   }

   public static void add(Entity entity) {
      entities.addElement(entity);
   }

   private static void swap(Vector list, int first, int second) {
      Entity temp = (Entity)list.elementAt(first);
      list.setElementAt((Entity)list.elementAt(second), first);
      list.setElementAt(temp, second);
   }
}
